package com.galbevel

import com.galbevel.tokens.GrowthRaidDenUpgraderConfig
import com.galbevel.tokens.RaidDenUpgradeTiers
import com.galbevel.tokens.RaidDenUpgraderRandomTierConfig
import com.google.gson.JsonParser
import com.meltato.TestServer
import com.necro.raid.dens.common.data.raid.RaidTier
import com.syvavik.api.SyvaVikDuelWinEvent
import com.syvavik.api.SyvaVikEvents
import me.lucko.luckperms.StandInLuckPerms
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CommandTokenTest {
    private val server = TestServer().apply { run("join Alice") }

    /** Selects a hotbar slot and puts a new stack of the token there, in Alice's main hand. */
    private fun hold(path: String, count: Int = 1, slot: Int = 0) {
        val item = net.minecraft.class_7923.field_41178.method_10223(net.minecraft.class_2960.method_60655("commandtokens", path))
        server.run("select Alice $slot")
        server.player("Alice").method_31548().method_5447(slot, net.minecraft.class_1799(item, count))
    }

    private fun mainHand(slot: Int = 0) = server.run("inv Alice").firstOrNull { it.startsWith("[console] Alice slot $slot:") }

    @Test
    fun `right-click grants permissions, adds claims, rolls a level-up token and refuses without using it up`() {
        hold("token_raid_den_distant_joining", 2)
        assertEquals(listOf("[to Alice] Raid Den Distant Joining Token unlocked."), server.run("use Alice"))
        assertTrue(server.run("perms Alice").single().endsWith("crdbroadcasts.request=true, crdbroadcasts.invite=true}"))
        assertEquals(listOf("[to Alice] You already have Raid Den Distant Joining Token."), server.run("use Alice"))
        StandInLuckPerms.unregister()
        try {
            assertTrue(server.run("use Alice").single().startsWith("[to Alice] LuckPerms is not available"))
        } finally {
            StandInLuckPerms.register()
        }
        assertTrue(mainHand()!!.endsWith("x1"))

        hold("token_pac_bonus_claims_200", slot = 1)
        server.run("use Alice")
        assertEquals("[console] Alice bonus claims: 200", server.run("claims Alice").single())

        hold("token_iv_random_level_up", slot = 2)
        assertTrue(server.run("use Alice").single().startsWith("[to Alice] You received "))
        val inv = server.run("inv Alice")
        assertFalse(inv.any { "token_iv_random_level_up" in it || "token_pac_bonus_claims_200" in it })
        assertTrue(inv.any { Regex("token_iv_(hp|attack|defence|special_attack|special_defence|speed) x1").containsMatchIn(it) }, inv.toString())

        hold("token_shiny", slot = 3)
        assertEquals(emptyList<String>(), server.run("use Alice"))
    }

    @Test
    fun `tooltips show one time use, the description and the upgrader's tier data`() {
        hold("token_alpha")
        assertEquals(listOf("Alpha Essence", "Make a Pokemon hold to progress"), tooltip())
        hold("token_raid_den_upgrader_any_type", slot = 1)
        server.run("raidden 0 64 0 2 fire", "useblock Alice 0 64 0")
        val lines = tooltip()
        assertEquals(listOf("Raid Den Upgrader", "One time use", "Allows Any Raid Type"), lines.take(3))
        assertTrue(Regex("Upgrades Tier (\\d) -> Tier (\\d)").matchEntire(lines[3])!!.destructured.let { (a, b) -> b.toInt() == a.toInt() + 1 })
        hold("token_raid_den_upgrader_growth", slot = 2)
        server.run("useblock Alice 0 64 0", "raidwin Alice 7")
        assertEquals(listOf("Tier 1 - 75/100 XP", "Mode: Standard"), tooltip().takeLast(2))
    }

    private fun tooltip() = server.run("tooltip Alice").map { it.removePrefix("[tooltip to Alice] ") }

    @Test
    fun `pokemon tokens apply once, refuse Ditto and repeats, and an inhaled Pokemon rides forever`() {
        server.run("pokemon Alice eevee", "pokemon Alice ditto")
        hold("token_shiny", 2)
        assertEquals(listOf("[to Alice] Cobblemon is now Shiny."), server.run("useentity Alice 0"))
        assertEquals(listOf("[to Alice] This Cobblemon is already Shiny."), server.run("useentity Alice 0"))
        hold("token_iv_max_all", slot = 1)
        assertEquals(listOf("[to Alice] IV tokens cannot be used on Ditto."), server.run("useentity Alice 1"))
        server.run("useentity Alice 0")
        assertTrue(server.run("pokemoninfo Alice 0").single().contains("ivs hp=31 atk=31 def=31 spa=31 spd=31 spe=31"))

        hold("token_ride_stamina", 2, slot = 2)
        assertTrue(server.run("ride Alice 1").single().endsWith("stamina 1.0"))
        server.run("useentity Alice 1")
        assertEquals(listOf("[to Alice] This Cobblemon already has infinite ride stamina."), server.run("useentity Alice 1"))
        assertTrue(server.run("ride Alice 1").single().endsWith("stamina infinite"))

        hold("token_ride_rank_unlock", 2, slot = 3)
        assertEquals(listOf("[to Alice] ditto no longer needs a ZA rank to be ridden."), server.run("useentity Alice 1"))
        assertEquals(listOf("[to Alice] This Pokemon already has a ZA Ride Permit."), server.run("useentity Alice 1"))
        val inv = server.run("inv Alice")
        assertTrue(listOf("slot 0: commandtokens:token_shiny x1", "slot 2: commandtokens:token_ride_stamina x1",
            "slot 3: commandtokens:token_ride_rank_unlock x1").all { expected -> inv.any { it.endsWith(expected) } }, inv.toString())
    }

    @Test
    fun `raid den upgraders assign data first, then upgrade only dens they fit and spend nothing on a refusal`() {
        server.run("raidden 0 64 0 2 fire", "raidden 1 64 0 3 fire", "raidden 2 64 0 2 fire inactive",
            "raidden 3 64 0 2 fire busy", "raidden 4 64 0 7 fire", "raidden 5 64 0 6 fire")
        hold("token_raid_den_upgrader_preserve_type", 3)
        val assigned = server.run("useblock Alice 0 64 0").single()
        val target = Regex("Tier (\\d)\\.$").find(assigned)!!.groupValues[1].toInt()
        assertTrue(assigned.startsWith("[to Alice] Raid Den Upgrader assigned: Tier ${target - 1} -> Tier $target"))
        // Pin the stored target to Tier 3 so the den checks below are known.
        val stack = server.player("Alice").method_31548().method_5438(0)
        com.galbevel.item.CommandTokenItems.stackFor(com.galbevel.tokens.CommandTokenType.RAID_DEN_UPGRADER_PRESERVE_TYPE, 3, RaidTier.TIER_THREE)
            .let { server.player("Alice").method_31548().method_5447(0, it) }
        assertTrue(stack.method_7947() == 3)
        assertEquals(listOf("[to Alice] Tier 3 Upgraders only work on Tier 2 Raid Dens"), server.run("useblock Alice 1 64 0"))
        assertEquals(listOf("[to Alice] This Raid Den is not active."), server.run("useblock Alice 2 64 0"))
        assertEquals(listOf("[to Alice] This Raid Den cannot be upgraded while a raid is active or open."), server.run("useblock Alice 3 64 0"))
        assertEquals(listOf("[to Alice] This Raid Den has no Raid Boss to upgrade."), server.run("useblock Alice 4 64 0"))
        assertTrue(mainHand()!!.contains("x3"))
        assertEquals(listOf("[to Alice] Raid Den upgraded to Tier 3 (fire)."), server.run("useblock Alice 0 64 0"))
        assertTrue(mainHand()!!.contains("x2"))

        hold("token_raid_den_upgrader_growth", slot = 1)
        assertEquals(listOf("[to Alice] Growth Raid Den Upgrader initialized at Tier 1."), server.run("useblock Alice 5 64 0"))
        assertEquals(listOf("[to Alice] This Raid Den Upgrader needs more XP before it can upgrade Raid Dens."), server.run("useblock Alice 5 64 0"))
        server.run("capture Alice mew shiny", "capture Alice mew shiny")
        assertEquals(listOf("[to Alice] Tier 4 Upgraders only work on lower-tier Raid Dens"), server.run("useblock Alice 5 64 0"))
        assertEquals(listOf("[to Alice] Raid Den upgraded to Tier 4 (fire)."), server.run("useblock Alice 0 64 0"))
        assertNull(mainHand(1))
    }

    @Test
    fun `growth XP comes from raid wins, catches, hatches, wild defeats and ZA wins`() {
        hold("token_raid_den_upgrader_growth")
        server.run("raidden 0 64 0 1 fire", "useblock Alice 0 64 0")
        val said = server.run(
            "raidwin Alice 2", "capture Alice eevee", "capture Alice eevee shiny", "capture Alice mew",
            "capture Alice mew shiny", "hatch Alice eevee", "hatch Alice eevee shiny", "wildwin Alice zubat zubat:shiny lugia",
        )
        assertEquals(
            listOf(
                "Raid Den Upgrader gained +15 XP from Tier 2 raid win (15/100 XP).",
                "Raid Den Upgrader gained +5 XP from Pokemon catch (20/100 XP).",
                "Raid Den Upgrader gained +50 XP from shiny catch (70/100 XP).",
                "Raid Den Upgrader reached Tier 2 (+100 XP from legendary/mythical catch).",
                "Raid Den Upgrader reached Tier 4 (+450 XP from shiny catch + legendary/mythical catch x3).",
                "Raid Den Upgrader gained +5 XP from egg hatch (625/1000 XP).",
                "Raid Den Upgrader gained +50 XP from shiny hatch (675/1000 XP).",
                "Raid Den Upgrader gained +77 XP from wild Pokemon defeat + wild shiny defeat + wild legendary/mythical defeat (752/1000 XP).",
            ),
            said.map { it.removePrefix("[to Alice] ") }
        )
        val alice = server.player("Alice")
        SyvaVikEvents.DUEL_WIN.emit(SyvaVikDuelWinEvent(alice, alice, 0, 0, 10, 0))
        assertTrue(tooltipXp().startsWith("Tier 4 - 772/1000"))
    }

    private fun tooltipXp() = server.run("tooltip Alice").map { it.removePrefix("[tooltip to Alice] ") }.first { it.startsWith("Tier") }

    @Test
    fun `XP is capped at the last tier's threshold and a full upgrader is passed over`() {
        hold("token_raid_den_upgrader_growth")
        server.run("raidden 0 64 0 1 fire", "useblock Alice 0 64 0")
        hold("token_raid_den_upgrader_growth", slot = 1)
        server.run("useblock Alice 0 64 0")
        val result = com.galbevel.events.RaidDenGrowthXpHandler.awardXpDetailed(server.player("Alice"), Int.MAX_VALUE, "test")
        assertEquals(2500, result.xp)
        assertEquals("Raid Den Upgrader reached Tier 7 (+2500 XP from test).", result.message)
        // The first upgrader is now on the last tier, so the next award goes to the second one.
        assertEquals(15, com.galbevel.events.RaidDenGrowthXpHandler.awardXpDetailed(server.player("Alice"), 15, "test").xp)
        assertFalse(com.galbevel.events.RaidDenGrowthXpHandler.awardXpDetailed(server.player("Alice"), 0, "test").success)
    }

    @Test
    fun `configs fall back to defaults for bad thresholds, missing values and empty weights`() {
        val cfg = GrowthRaidDenUpgraderConfig.fromJson(
            JsonParser.parseString("""{"tierThresholds": {"TIER_TWO": 500, "TIER_THREE": 400}, "catchPokemonXp": 9}""").asJsonObject
        )
        assertEquals(GrowthRaidDenUpgraderConfig.defaultSettings.tierThresholds, cfg.tierThresholds)
        assertEquals(9, cfg.catchPokemonXp)
        assertEquals(GrowthRaidDenUpgraderConfig.defaultSettings.shinyCatchXp, cfg.shinyCatchXp)
        assertEquals(RaidTier.TIER_ONE, cfg.tierForXp(99))
        assertEquals(RaidTier.TIER_TWO, cfg.tierForXp(100))
        assertEquals(RaidTier.TIER_SEVEN, cfg.tierForXp(1_000_000))
        assertNull(cfg.nextTier(RaidTier.TIER_SEVEN))
        assertEquals(2500L, cfg.maxXp())
        assertNull(RaidDenUpgradeTiers.requiredSourceTier(RaidTier.TIER_ONE))

        val weights = RaidDenUpgraderRandomTierConfig.fromJson(JsonParser.parseString("""{"weights": {"TIER_TWO": -5}}""").asJsonObject)
        assertEquals(RaidDenUpgraderRandomTierConfig.defaultWeights, weights)
        val onlyFour = RaidDenUpgraderRandomTierConfig.fromJson(JsonParser.parseString("""{"weights": {"TIER_FOUR": 3}}""").asJsonObject)
        assertEquals(listOf(RaidTier.TIER_FOUR), onlyFour.filterValues { it > 0 }.keys.toList())

        // A malformed file on disk is read as the defaults.
        GrowthRaidDenUpgraderConfig.load()
        val file = com.meltato.config.MeltaToConfigPaths.featureFile("tokens", "commandtokens", "growth_raid_den_upgrader.json")
        java.nio.file.Files.writeString(file, "{ not json")
        assertEquals(GrowthRaidDenUpgraderConfig.defaultSettings, GrowthRaidDenUpgraderConfig.load())
    }
}
