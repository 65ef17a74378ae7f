/*
 * Covers the /meltato command and its subcommands as Alice and Bob, with Bob's "Incorrect argument
 * for command" replies marking the subcommands he cannot reach. The tests cover the trainer card
 * versus the client hub, module reloads and how they report malformed files, cosmetics unlocks,
 * /freeroam with and without rctmod, sell-limit status, reset and reload, the token, alpha and
 * growth admin paths, and the order of the creative tab. The config helper writes files under
 * config/meltato, and usage seeds Bob's sell-limit usage for the current window before a
 * selllimits reload reads it back.
 */
package com.meltato

import com.cobblemon.mod.common.util.party
import com.galbevel.tokens.alpha.AlphaEssenceService
import com.gitlab.srcmc.rctmod.api.RCTMod
import com.meltato.selllimits.SellLimitUsageStore
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_5819
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

class MeltaToCoreTest {
    private val server = TestServer().apply { run("join Alice 4", "join Bob") }

    private fun said(vararg lines: String) = server.run(*lines).map { it.substringAfter("] ") }

    /**
     * Creates parent folders so that a test can write any file under config/meltato.
     */
    private fun config(path: String) = server.dir.resolve("config/meltato/$path").also { Files.createDirectories(it.parent) }

    @Test
    fun `meltato sends the hub to a modded client and the trainer card otherwise`() {
        // Bob has no modded client, so /meltato prints his Trainer Card and ends with a hint to
        // install the client mod.
        val card = said("Bob /meltato")
        assertEquals(listOf("Trainer Card: Bob", "Badges: no active season", "ZA Royale: rank Z (0 points)", "Cosmetics: none"), card.take(4))
        assertTrue(card.last().startsWith("Opened your Trainer Card. Install the MeltaTo client mod"))
        server.run("client Bob")
        // After "client Bob", the same command sends only an OpenMeltaToHubPayload.
        assertEquals(listOf("OpenMeltaToHubPayload"), said("Bob /meltato"))
        server.run("give Bob meltato:trainer_card")
        // The trainer card item still opens the card text on use, even for a modded client.
        assertEquals("Trainer Card: Bob", said("use Bob").first())
    }

    @Test
    fun `reload runs each module, reports a malformed file and stops reload all at the first failure in order`() {
        // While the config files are untouched, every module and then all reload without error.
        for (module in listOf("hub", "guide", "gym", "za", "shop", "tokens", "sell_limits", "myths_legend_ivs", "all")) {
            assertEquals(listOf("Reloaded MeltaTo module: $module"), said("Alice /meltato reload $module"))
        }
        Files.writeString(config("shop/shop.json"), "{ broken")
        Files.writeString(config("myths_legend_ivs/myths_legend_ivs.json"), "{ broken")
        val shop = said("Alice /meltato reload shop").single()
        assertTrue(shop.startsWith("Failed to reload MeltaTo module: shop ("), shop)
        val all = said("Alice /meltato reload all").single()
        // Both shop and myths_legend_ivs are broken, and reload all reports only shop's error with
        // the module name changed, so it stops at shop and never reaches myths_legend_ivs.
        assertEquals(shop.replace("module: shop", "module: all"), all)
        assertTrue(said("Alice /meltato reload myths_legend_ivs").single().startsWith("Failed to reload MeltaTo module: myths_legend_ivs"))
        assertTrue(said("Bob /meltato reload all").single().startsWith("Incorrect argument for command"))
    }

    @Test
    fun `cosmetics unlock suggests ids, refuses unknown ones and reports a repeat`() {
        assertEquals(listOf("suggestions: frame_gold, frame_silver"), said("suggest Alice /meltato cosmetics unlock Bob fr"))
        assertEquals(listOf("Force unlocked Gold Frame (frame_gold) for Bob.", "Unlocked cosmetic: Gold Frame"), said("Alice /meltato cosmetics unlock Bob frame_gold"))
        assertEquals("Already force-unlocked Gold Frame (frame_gold) for Bob.", said("Alice /meltato cosmetics unlock Bob frame_gold").first())
        assertEquals(listOf("Unknown cosmetic: nope"), said("Alice /meltato cosmetics unlock Bob nope"))
        // The fourth line of the card now names the unlocked cosmetic.
        assertEquals("Cosmetics: Gold Frame", said("Bob /meltato")[3])
    }

    @Test
    fun `freeroam switches the RCT series when the mod is loaded and explains when it is not`() {
        assertEquals(listOf("Your trainer series is now freeroam."), said("Bob /freeroam"))
        assertEquals("freeroam", RCTMod.getInstance().trainerManager.getData(server.player("Bob")).currentSeries)
        // Removing rctmod from the loaded mods makes /freeroam report that the mod is not
        // installed; the finally block restores it even if the assertion fails.
        FabricLoader.getInstance().loadedMods().remove("rctmod")
        try {
            assertEquals(listOf("Radical Cobblemon Trainers is not installed on this server."), said("Bob /freeroam"))
        } finally {
            FabricLoader.getInstance().loadedMods().add("rctmod")
        }
    }

    /** Writes Bob's usage in the current window to usage.json, as a selling feature leaves it, and reloads it. */
    private fun usage(vararg rules: Pair<String, Int>) {
        // Pairs are joined with the default ", " separator, so ("pokemon" to 1500, "items" to 20)
        // becomes "pokemon": 1500, "items": 20.
        val usage = rules.joinToString { (rule, amount) -> "\"$rule\": $amount" }
        Files.writeString(config("sell_limits/usage.json"),
            """{"${server.player("Bob").method_5667()}": {"name": "Bob", "window": "${SellLimitUsageStore.windowId()}", "usage": {$usage}}}""")
        server.run("Alice /meltato selllimits reload")
    }

    @Test
    fun `sell limit commands show, reset and reload usage and refuse unknown rules`() {
        usage("pokemon" to 1500, "items" to 20)
        val window = SellLimitUsageStore.windowId()
        assertEquals(
            listOf("Sell limits for Bob ($window): soft caps enabled, hard caps enabled. Usage: Pokemon Sales 1,500/100,000 CobbleDollars, Item Sales 20/50,000 CobbleDollars"),
            said("Alice /meltato selllimits status Bob"),
        )
        assertEquals(listOf("Unknown sell limit rule: nope"), said("Alice /meltato selllimits reset Bob nope"))
        assertEquals(listOf("Reset sell limit pokemon for Bob (1 entry)."), said("Alice /meltato selllimits reset Bob pokemon"))
        assertEquals(listOf("Reset all sell limits for 1 player."), said("Alice /meltato selllimits resetall"))
        assertEquals(listOf("Reloaded MeltaTo sell limits."), said("Alice /meltato selllimits reload"))
    }

    @Test
    fun `the status text follows the cap settings`() {
        usage("pokemon" to 1500)
        // Replaces sell_limits.json with one pokemon rule (soft cap 50000, hard cap 100000),
        // reloads it and returns the text after "): ".
        fun statusWith(flags: String): String {
            Files.writeString(config("sell_limits/sell_limits.json"), """{$flags, "rules": [{"id": "pokemon", "displayName": "Pokemon Sales", "softCapCobbledollars": 50000, "hardCapCobbledollars": 100000}]}""")
            server.run("Alice /meltato selllimits reload")
            return said("Alice /meltato selllimits status Bob").single().substringAfter("): ")
        }
        // With only soft caps on, usage is shown against the soft cap; with both caps off, bare
        // usage is shown; with the feature off, the used/hard-cap form appears.
        assertEquals("soft caps enabled, hard caps disabled. Usage: Pokemon Sales 1,500 CobbleDollars, soft cap 50,000 CobbleDollars",
            statusWith(""""enabled": true, "softCapsEnabled": true, "hardCapsEnabled": false"""))
        assertEquals("caps disabled. Usage: Pokemon Sales 1,500 CobbleDollars",
            statusWith(""""enabled": true, "softCapsEnabled": false, "hardCapsEnabled": false"""))
        assertEquals("feature disabled. Usage: Pokemon Sales 1,500/100,000 CobbleDollars",
            statusWith(""""enabled": false, "softCapsEnabled": true, "hardCapsEnabled": true"""))
    }

    @Test
    fun `meltato token, alpha and growth subcommands reach their services and their refusals`() {
        // Unlike /givecommandtoken, this path accepts random_level_up.
        assertEquals(listOf("Gave ??? Level Up! to Bob."), said("Alice /meltato tokens give Bob random_level_up"))
        assertEquals(listOf("Bob must hold an Alpha Flute in main hand or offhand."), said("Alice /meltato alpha flute finish Bob"))
        server.run("Alice /givecommandtoken Alice alpha_flute", "select Alice 0")
        assertEquals(listOf("Completed Alpha Flute in Alice's hand and gave Alpha Essence."), said("Alice /meltato alpha flute finish"))
        // "Party slot 1" is the first party entry, index 0.
        assertEquals(listOf("Bob has no Pokemon in party slot 1."), said("Alice /meltato alpha quest finish 1 Bob"))
        server.run("pokemon Bob eevee")
        assertEquals(listOf("Party slot 1 does not have an Alpha Essence quest."), said("Alice /meltato alpha quest finish 1 Bob"))
        // Eevee is given an essence of value 60 to hold, which gives it the quest that the command
        // then completes.
        server.player("Bob").party()[0]!!.swapHeldItem(AlphaEssenceService.createStack(60, class_5819(2)))
        assertEquals(listOf("Completed Alpha quest on Bob's party slot 1 (eevee)."), said("Alice /meltato alpha quest finish 1 Bob"))
        // Value 60 scales the Pokemon to 1.25 + 59/99 * 1.25.
        assertTrue(said("pokemoninfo Bob 0").single().contains("aspects=[alpha] scale=1.9949495"))
        // The search covers hands and inventory but passes over upgraders at their last tier.
        assertEquals(listOf("Bob does not have a non-max Growth Raid Den Upgrader in their hands or inventory."), said("Alice /meltato growthxp add Bob 5"))
        server.run("Alice /givecommandtoken Bob raid_den_upgrader_growth standard")
        assertEquals(listOf("Raid Den Upgrader gained +5 XP from admin command (5/100 XP)."), said("Alice /meltato growthxp add Bob 5"))
        assertTrue(said("Bob /meltato growthxp add Bob 5").single().startsWith("Incorrect argument for command"))
    }

    @Test
    fun `the creative tab lists the incubator, wormhole, card, badges, tokens and the growth upgrader last`() {
        // Drops the first creative line, then trims each entry and strips " x1".
        val entries = said("creative").drop(1).map { it.trim().substringBefore(" x1") }
        assertEquals(listOf("meltato:egg_incubator", "meltato:wormhole", "meltato:trainer_card", "meltato:mortician_badge"), entries.take(4))
        // fallout_badge sits at index 11, with token_tpa right after it at 12.
        assertEquals("meltato:fallout_badge", entries[11])
        assertEquals("commandtokens:token_tpa", entries[12])
        assertEquals("commandtokens:token_raid_den_upgrader_growth", entries.last())
        // The growth upgrader appears once, as the final entry.
        assertEquals(1, entries.count { it == "commandtokens:token_raid_den_upgrader_growth" })
    }
}
