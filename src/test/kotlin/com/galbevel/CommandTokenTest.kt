/*
 * Exercises the commandtokens items as Alice through TestServer text commands. The hold helper
 * selects a hotbar slot and places a fresh stack there; use, useentity and useblock then act with
 * that stack, and the tests check the printed lines and the inventory. Each token in a test goes
 * in its own slot, and mainHand reads that slot's inventory line, so a count of x1 or an empty
 * slot shows whether a use was spent. Config files under config/meltato/tokens are rewritten and
 * only take effect after "/meltato reload tokens".
 */
package com.galbevel

import com.meltato.TestServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

class CommandTokenTest {
    private val server = TestServer().apply { run("join Alice") }

    /** Selects a hotbar slot and puts a new stack of the token there, in Alice's main hand. */
    private fun hold(path: String, count: Int = 1, slot: Int = 0) {
        // Resolves the item for the id commandtokens:<path>; the new stack then replaces whatever
        // was in the slot.
        val item = net.minecraft.class_7923.field_41178.method_10223(net.minecraft.class_2960.method_60655("commandtokens", path))
        server.run("select Alice $slot")
        server.player("Alice").method_31548().method_5447(slot, net.minecraft.class_1799(item, count))
    }

    /**
     * Returns null when the slot is empty, which is how a used-up token shows.
     */
    private fun mainHand(slot: Int = 0) = server.run("inv Alice").firstOrNull { it.startsWith("[console] Alice slot $slot:") }

    @Test
    fun `right-click grants permissions, adds claims, rolls a level-up token and refuses without using it up`() {
        // Holding two tokens lets the refused second use show that a refusal spends nothing: one
        // token goes on the unlock and x1 remains.
        hold("token_raid_den_distant_joining", 2)
        assertEquals(listOf("[to Alice] Raid Den Distant Joining Token unlocked."), server.run("use Alice"))
        assertTrue(server.run("perms Alice").single().endsWith("crdbroadcasts.request=true, crdbroadcasts.invite=true}"))
        assertEquals(listOf("[to Alice] You already have Raid Den Distant Joining Token."), server.run("use Alice"))
        assertTrue(mainHand()!!.endsWith("x1"))

        hold("token_pac_bonus_claims_200", slot = 1)
        server.run("use Alice")
        assertEquals("[console] Alice bonus claims: 200", server.run("claims Alice").single())

        hold("token_iv_random_level_up", slot = 2)
        assertTrue(Regex("\\[to Alice] You received [A-Za-z ]+ Level Up!").matches(server.run("use Alice").single()))
        val inv = server.run("inv Alice")
        // The random level-up token is consumed and one of the six stat IV tokens takes its place;
        // the claims token is used up as well.
        assertFalse(inv.any { "token_iv_random_level_up" in it || "token_pac_bonus_claims_200" in it })
        assertTrue(inv.any { Regex("token_iv_(hp|attack|defence|special_attack|special_defence|speed) x1").containsMatchIn(it) }, inv.toString())

        hold("token_shiny", slot = 3)
        // A plain use of the shiny token prints nothing; this token acts through useentity in the
        // Pokemon token test.
        assertEquals(emptyList<String>(), server.run("use Alice"))
    }

    @Test
    fun `tooltips show one time use, the description and the upgrader's tier data`() {
        hold("token_alpha")
        assertEquals(listOf("Alpha Essence", "Make a Pokemon hold to progress"), tooltip())
        hold("token_raid_den_upgrader_any_type", slot = 1)
        // Using the upgrader on the tier 2 den assigns its tier data, which adds the tier line to
        // the tooltip.
        server.run("raidden 0 64 0 2 fire", "useblock Alice 0 64 0")
        val lines = tooltip()
        assertEquals(listOf("Raid Den Upgrader", "One time use", "Allows Any Raid Type"), lines.take(3))
        // The tier roll is not configured in this test, so the check only requires a step of
        // exactly one tier.
        assertTrue(Regex("Upgrades Tier (\\d) -> Tier (\\d)").matchEntire(lines[3])!!.destructured.let { (a, b) -> b.toInt() == a.toInt() + 1 })
        hold("token_raid_den_upgrader_growth", slot = 2)
        // The growth upgrader is first initialized on the den; the raid win with argument 7 then
        // leaves it at 75/100 XP.
        server.run("useblock Alice 0 64 0", "raidwin Alice 7")
        assertEquals(listOf("Tier 1 - 75/100 XP", "Mode: Standard"), tooltip().takeLast(2))
    }

    private fun tooltip() = server.run("tooltip Alice").map { it.removePrefix("[tooltip to Alice] ") }

    @Test
    fun `pokemon tokens apply once, refuse Ditto and repeats, and an inhaled Pokemon rides forever`() {
        // Party index 0 is eevee and index 1 is ditto, matching the useentity arguments below.
        server.run("pokemon Alice eevee", "pokemon Alice ditto")
        hold("token_shiny", 2)
        assertEquals(listOf("[to Alice] Cobblemon is now Shiny."), server.run("useentity Alice 0"))
        assertEquals(listOf("[to Alice] This Cobblemon is already Shiny."), server.run("useentity Alice 0"))
        hold("token_iv_max_all", slot = 1)
        // Ditto is refused before anything is spent, and the same token then maxes eevee's IVs.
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
        // Each two-token stack ends at x1: one use succeeded and the repeated use was refused
        // without spending the token.
        assertTrue(listOf("slot 0: commandtokens:token_shiny x1", "slot 2: commandtokens:token_ride_stamina x1",
            "slot 3: commandtokens:token_ride_rank_unlock x1").all { expected -> inv.any { it.endsWith(expected) } }, inv.toString())
    }

    @Test
    fun `raid den upgraders assign data first, then upgrade only dens they fit and spend nothing on a refusal`() {
        // Only den 0 can take a Tier 3 upgrade; dens 1 to 4 each trigger a different refusal (tier
        // 3, inactive, busy, tier 7), and the tier 6 den 5 is used for the growth upgrader.
        server.run("raidden 0 64 0 2 fire", "raidden 1 64 0 3 fire", "raidden 2 64 0 2 fire inactive",
            "raidden 3 64 0 2 fire busy", "raidden 4 64 0 7 fire", "raidden 5 64 0 6 fire")
        // Only Tier 3 can be rolled, so the den checks below are known.
        Files.writeString(tokensConfig("raid_den_upgrader_random_tier.json"), """{"weights": {"TIER_THREE": 1}}""")
        // The reload has to come before the first use so that the tier weights are in force when
        // tier data is assigned.
        server.run("console /meltato reload tokens")
        hold("token_raid_den_upgrader_preserve_type", 3)
        // The first use only assigns Tier 2 -> Tier 3 data; the upgrade itself takes a second use.
        assertEquals(listOf("[to Alice] Raid Den Upgrader assigned: Tier 2 -> Tier 3."), server.run("useblock Alice 0 64 0"))
        assertEquals(listOf("[to Alice] Tier 3 Upgraders only work on Tier 2 Raid Dens"), server.run("useblock Alice 1 64 0"))
        assertEquals(listOf("[to Alice] This Raid Den is not active."), server.run("useblock Alice 2 64 0"))
        assertEquals(listOf("[to Alice] This Raid Den cannot be upgraded while a raid is active or open."), server.run("useblock Alice 3 64 0"))
        assertEquals(listOf("[to Alice] This Raid Den has no Raid Boss to upgrade."), server.run("useblock Alice 4 64 0"))
        // Neither the assignment nor the four refusals spent a token.
        assertTrue(mainHand()!!.contains("x3"))
        assertEquals(listOf("[to Alice] Raid Den upgraded to Tier 3 (fire)."), server.run("useblock Alice 0 64 0"))
        assertTrue(mainHand()!!.contains("x2"))

        hold("token_raid_den_upgrader_growth", slot = 1)
        assertEquals(listOf("[to Alice] Growth Raid Den Upgrader initialized at Tier 1."), server.run("useblock Alice 5 64 0"))
        assertEquals(listOf("[to Alice] This Raid Den Upgrader needs more XP before it can upgrade Raid Dens."), server.run("useblock Alice 5 64 0"))
        // Two shiny Mew catches, at +450 each as the growth test shows, give 900 XP: past the Tier
        // 4 mark, which the growth test reaches at 620, and short of 1000.
        server.run("capture Alice mew shiny", "capture Alice mew shiny")
        assertEquals(listOf("[to Alice] Tier 4 Upgraders only work on lower-tier Raid Dens"), server.run("useblock Alice 5 64 0"))
        assertEquals(listOf("[to Alice] Raid Den upgraded to Tier 4 (fire)."), server.run("useblock Alice 0 64 0"))
        // The Tier 4 upgrade on den 0 used up the single growth token, leaving slot 1 empty.
        assertNull(mainHand(1))
    }

    @Test
    fun `growth XP comes from raid wins, catches, hatches and wild defeats, follows the config and stops at the last tier`() {
        hold("token_raid_den_upgrader_growth")
        server.run("raidden 0 64 0 1 fire", "useblock Alice 0 64 0")
        // The XP shown is cumulative: 15, 20 and 70, then +100 reaches Tier 2 at 170, +450 reaches
        // Tier 4 at 620, and the hatches add 5 and 50 for 625 and 675.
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

        // A malformed config is read as the defaults; bad thresholds fall back while a valid value is kept.
        Files.writeString(tokensConfig("growth_raid_den_upgrader.json"), "{ not json")
        server.run("console /meltato reload tokens")
        // The malformed file is read as the defaults, so the catch adds 5 and takes 752 to 757.
        assertEquals(listOf("[to Alice] Raid Den Upgrader gained +5 XP from Pokemon catch (757/1000 XP)."), server.run("capture Alice eevee"))
        Files.writeString(tokensConfig("growth_raid_den_upgrader.json"), """{"tierThresholds": {"TIER_TWO": 500, "TIER_THREE": 400}, "catchPokemonXp": 9}""")
        server.run("console /meltato reload tokens")
        // +9 gives 766 and the next mark stays at 1000, so the default thresholds still apply
        // while the new catch XP is used.
        assertEquals(listOf("[to Alice] Raid Den Upgrader gained +9 XP from Pokemon catch (766/1000 XP)."), server.run("capture Alice eevee"))

        // XP stops at the last tier's threshold, and a full upgrader is passed over for the next one.
        assertEquals(listOf("[console] Raid Den Upgrader reached Tier 7 (+1734 XP from admin command)."), server.run("console /meltato growthxp add Alice 100000"))
        hold("token_raid_den_upgrader_growth", slot = 1)
        server.run("useblock Alice 0 64 0")
        // Admin XP now goes to the new upgrader in slot 1, initialized on den 0, because the first
        // one is at its last tier.
        assertEquals(listOf("[console] Raid Den Upgrader gained +15 XP from admin command (15/100 XP)."), server.run("console /meltato growthxp add Alice 15"))
    }

    /**
     * Creates the tokens folder first so that Files.writeString works in a fresh server directory.
     */
    private fun tokensConfig(file: String) = server.dir.resolve("config/meltato/tokens/$file").also { Files.createDirectories(it.parent) }
}
