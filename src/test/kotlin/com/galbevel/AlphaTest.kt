/*
 * Drives the Alpha Flute, Alpha Essence and command-token features through a TestServer fed text
 * commands, checking both the printed lines and the data stored on item stacks. Each test starts a
 * fresh server with AlphaJsonDataManager cleared and Alice and Bob joined. The flute helpers read
 * and rewrite the compound that the held flute keeps under class_9334.field_49628, so a test can
 * plant hunt numbers before it acts. A hunt step runs in a fixed order: a first use binds the
 * flute and picks a target biome, standInTarget repaints spawn to that biome, a later use summons,
 * and fightwild on the id from summonedEntity settles the fight.
 */
package com.galbevel

import com.galbevel.tokens.alpha.AlphaEssenceService
import com.galbevel.tokens.alpha.AlphaEssenceObjectiveType
import com.galbevel.tokens.alpha.AlphaProgressionConfig
import com.meltato.TestServer
import dev.cudzer.cobblemonalphas.data.AlphaJsonDataManager
import net.minecraft.class_1799
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2519
import net.minecraft.class_5819
import net.minecraft.class_9279
import net.minecraft.class_9334
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

class AlphaTest {
    /**
     * Alpha definitions are cleared before the joins so that none carry over from an earlier test;
     * the "No alpha definitions are loaded." check depends on this.
     */
    private val server = TestServer().apply {
        AlphaJsonDataManager.clear()
        run("join Alice 4", "join Bob")
    }

    /**
     * Keeps only the text after the first "] ", so "[to Alice] The flute..." becomes "The
     * flute..."; a line without that marker comes back whole.
     */
    private fun said(vararg lines: String) = server.run(*lines).map { it.substringAfter("] ") }

    private fun flute(name: String = "Alice"): class_1799 = server.player(name).method_6047()

    private fun fluteData(): class_2487 = flute().method_57824<class_9279>(class_9334.field_49628)!!.method_57461()

    private fun setFluteData(edit: class_2487.() -> Unit) {
        // The edited tag is written back onto the held stack with method_57379, so later reads
        // through fluteData see the planted values.
        val tag = fluteData().apply(edit)
        flute().method_57379(class_9334.field_49628, class_9279.method_57456(tag))
    }

    /** Makes the whole area around spawn the flute's target biome and returns its id. */
    private fun standInTarget(): String {
        // The target id is present only after a use has bound the flute, so every caller uses the
        // flute first.
        val target = fluteData().method_10558("AlphaFluteTargetBiome")
        // The 1000-block square around the origin also covers the 7 to 21 block summon ring
        // checked in the flute test.
        server.run("biome -500 -500 500 500 $target")
        return target
    }

    /**
     * Turns a biome id into the form used in messages: "minecraft:dark_forest" loses its
     * namespace, is split on underscores and has each word capitalized, giving "Dark Forest".
     */
    private fun biomeName(id: String) = id.substringAfter(':').split('_').joinToString(" ") { it.replaceFirstChar(Char::uppercase) }

    /**
     * single() requires exactly one entity tagged ALPHA_FLUTE_SUMMON:1b, so a leftover or absent
     * summon fails here; field 2 of the space-split line is the UUID that fightwild and
     * UUID.fromString take.
     */
    private fun summonedEntity(): String =
        server.run("entities").single { "ALPHA_FLUTE_SUMMON:1b" in it }.split(" ")[2]

    @Test
    fun `givecommandtoken gives every token but the random level-up one and needs its permission`() {
        assertEquals(listOf("Gave Raid Den Upgrader (Standard) to Alice."), said("console /givecommandtoken Alice raid_den_upgrader_growth standard"))
        assertEquals(listOf("Gave Raid Den Upgrader TIER_FOUR to Alice."), said("console /givecommandtoken Alice raid_den_upgrader_any_type tier_four"))
        assertEquals(listOf("Gave Alpha Flute to Alice."), said("console /givecommandtoken Alice alpha_flute"))
        assertEquals(listOf("Gave Alpha Essence to Alice."), said("console /givecommandtoken Alice alpha"))
        assertEquals(listOf("Gave TPA Unlock to Alice."), said("Alice /givecommandtoken Alice tpa"))
        // random_level_up is rejected as an argument here, although /meltato tokens give accepts
        // it in the core test.
        assertTrue(said("console /givecommandtoken Alice random_level_up").single().startsWith("Incorrect argument"))
        // Bob gets "Unknown or incomplete command" rather than a permission message, so the
        // command stays hidden from him until the node is set.
        assertTrue(said("Bob /givecommandtoken Bob tpa").single().startsWith("Unknown or incomplete command"))
        // This second TPA Unlock raises Alice's tokens to six, yet five inventory lines are
        // expected below, so the two TPA Unlocks share one slot.
        server.run("console /givecommandtoken Alice tpa")
        // Setting commandtokens.give on Bob's UUID makes the same command work for him without
        // rejoining.
        me.lucko.luckperms.StandInLuckPerms.nodesOf(server.player("Bob").method_5667())["commandtokens.give"] = true
        assertEquals(listOf("Gave TPA Unlock to Bob."), said("Bob /givecommandtoken Bob tpa"))
        val inv = server.run("inv Alice")
        assertEquals(5, inv.size)
        assertTrue(inv[1].contains("RaidDenUpgradeTier:\"TIER_FOUR\""))
        // With a full inventory the token is dropped at the player's feet, not lost.
        repeat(36) { server.run("give Alice minecraft:paper 64") }
        server.run("console /givecommandtoken Alice fly", "console /givecommandtoken Alice raid_den_upgrader_growth standard")
        assertEquals(listOf("Fly Unlock x1", "Raid Den Upgrader x1"),
            server.run("entities").map { Regex(" [0-9a-f-]{36} (.+) at ").find(it)!!.groupValues[1] })
    }

    @Test
    fun `the flute binds to its first user, points to its biome and summons one uncatchable alpha there`() {
        server.run("console /givecommandtoken Alice alpha_flute")
        // The first use binds the flute to Alice and reports its target; standInTarget runs only
        // after this line has been captured.
        val target = said("use Alice").single()
        assertEquals("The flute resonates in ${biomeName(standInTarget())}.", target)
        // Alice now stands in the target, so the use gets as far as choosing an alpha and then
        // stops because none are defined.
        assertEquals(listOf("No alpha definitions are loaded."), said("use Alice"))
        server.run("alphadef eevee")
        assertEquals(listOf("An Alpha Pokemon answered the flute."), said("use Alice"))
        val entity = server.run("entities").single()
        val (x, _, z) = entity.substringAfter(" at ").substringBefore(" data").split(" ").map { it.toDouble() }
        assertTrue(Math.hypot(x, z) in 7.0..21.0, entity)
        // The summon is looked up by UUID through method_30002 and cast to PokemonEntity; an
        // entity of any other type fails on the cast.
        val boss = server.main.server().method_30002().method_14190(java.util.UUID.fromString(summonedEntity()))
        assertTrue((boss as com.cobblemon.mod.common.entity.pokemon.PokemonEntity).pokemon.isUncatchable())
        assertEquals(listOf("Defeat the current Alpha first."), said("use Alice"))

        val stack = flute()
        // Bob's slot 0 gets a stack made from Alice's bound flute through method_7972, and his use
        // is refused, so the binding from Alice's first use is checked against whoever uses the
        // stack.
        server.player("Bob").method_31548().method_5447(0, stack.method_7972())
        assertEquals(listOf("This Alpha Flute is bound to another trainer."), said("use Bob"))
    }

    @Test
    fun `defeating the summon moves the hunt, another player's defeat credits nothing, the last one crystallizes`() {
        server.run("console /givecommandtoken Alice alpha_flute", "use Alice", "alphadef eevee")
        val first = standInTarget()
        server.run("use Alice")
        // Bob defeating Alice's summon prints nothing to anyone, and Alice's next use summons
        // again instead of saying "Defeat the current Alpha first.", so the summon is gone but no
        // defeat was credited.
        assertEquals(emptyList<String>(), said("fightwild Bob ${summonedEntity()}"))
        assertTrue(said("use Alice").single().startsWith("An Alpha Pokemon"))
        val moved = said("fightwild Alice ${summonedEntity()}").single()
        assertTrue(moved.startsWith("Alpha defeated: 1. The flute now resonates in "), moved)
        val next = fluteData().method_10558("AlphaFluteTargetBiome")
        assertFalse(next == first)

        // Setting AlphaFluteRequired to 2 after one defeat makes the next defeat the final one.
        setFluteData { method_10569("AlphaFluteRequired", 2) }
        standInTarget()
        server.run("use Alice")
        assertEquals(listOf("Alpha defeated: 2. The flute crystallized into Alpha Essence."), said("fightwild Alice ${summonedEntity()}"))
        assertTrue(server.run("inv Alice").single().contains("commandtokens:token_alpha x1"))
    }

    @Test
    fun `flute and essence tooltips show the hunt and the essence's value and quests`() {
        server.run("console /givecommandtoken Alice alpha_flute", "use Alice")
        val target = biomeName(fluteData().method_10558("AlphaFluteTargetBiome"))
        assertEquals(listOf("Alpha Flute", "One time use", "Begins an Alpha hunt", "Target: $target", "Alphas Defeated: 0"), said("tooltip Alice"))

        server.player("Alice").method_31548().method_5447(0, AlphaEssenceService.createStack(80, class_5819(3)))
        val lines = said("tooltip Alice")
        assertEquals(listOf("Alpha Essence", "Make a Pokemon hold to progress", "Alpha Value: 80"), lines.take(3))
        // Value 80 falls in the third default bracket: three distinct quests.
        assertEquals(3, lines.drop(3).size)
        assertTrue(lines.drop(3).all { line -> AlphaEssenceObjectiveType.entries.any { line.startsWith(it.displayName + ": ") } })
    }

    @Test
    fun `progression config falls back on bad JSON, drops out-of-range brackets and orders min and max`() {
        val file = server.dir.resolve("config/meltato/tokens/alpha_progression.json")
        AlphaProgressionConfig.load()
        Files.writeString(file, "{ broken")
        // Broken JSON falls back to the defaults, which give 1, 2 and 3 quests for the values 10,
        // 50 and 90.
        assertEquals(listOf(1, 2, 3), listOf(10, 50, 90).map { AlphaProgressionConfig.load().questCountFor(it) })
        Files.writeString(
            file,
            """{"questCounts": [{"minValue": 1, "maxValue": 100, "count": 9}, {"minValue": 60, "maxValue": 20, "count": 1},
                                {"minValue": 1, "maxValue": 100, "count": 4}],
               "questTargets": {"knockouts": {"min": 300, "max": 100}}}""",
        )
        val settings = AlphaProgressionConfig.load()
        // Value 50 lies inside all three spans, and the count that applies is 4, from the last
        // bracket.
        assertEquals(4, settings.questCountFor(50))
        // A max below min falls back to no less than min.
        assertEquals(AlphaProgressionConfig.QuestTargetRange(300, 300), settings.questTargets[AlphaEssenceObjectiveType.KNOCKOUTS])
        assertEquals(300, settings.targetFor(AlphaEssenceObjectiveType.KNOCKOUTS, 1))
    }

    @Test
    fun `stored flute numbers are clamped and the biome history is kept distinct`() {
        server.run("console /givecommandtoken Alice alpha_flute", "use Alice", "alphadef eevee")
        val target = fluteData().method_10558("AlphaFluteTargetBiome")
        // Plants a value above the top of the range, a negative defeat count, a requirement of 1
        // and a history that names the current target three times.
        setFluteData {
            method_10569("AlphaFluteValue", 500)
            method_10569("AlphaFluteDefeated", -3)
            method_10569("AlphaFluteRequired", 1)
            method_10566("AlphaFluteBiomeHistory", class_2499().apply { repeat(3) { add(class_2519.method_23256(target)) } })
        }
        assertTrue(said("tooltip Alice").contains("Alphas Defeated: 0"))
        standInTarget()
        server.run("use Alice")
        // A requirement of 1 would end the hunt on this first defeat, yet the flute moves on, so
        // the stored 1 is not taken as the requirement.
        assertTrue(said("fightwild Alice ${summonedEntity()}").single().startsWith("Alpha defeated: 1. The flute now resonates"))
        val history = fluteData().method_10554("AlphaFluteBiomeHistory", 8)
        // The three duplicate targets collapse to one entry, and the new target is the second.
        assertEquals(2, history.size)
        assertEquals(2, history.map { it.toString() }.distinct().size)
        setFluteData { method_10569("AlphaFluteRequired", 2) }
        standInTarget()
        server.run("use Alice")
        server.run("fightwild Alice ${summonedEntity()}")
        // The planted value of 500 comes out as 100 on the essence.
        assertTrue(said("tooltip Alice").contains("Alpha Value: 100"))
    }
}
