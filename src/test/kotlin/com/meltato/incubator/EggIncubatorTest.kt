/*
 * Exercises the egg incubator through console actions: its menu, moving eggs in, the hatch
 * countdown, persistence over a restart, the tooltip, the drawn screen, refused swaps and the
 * saved-data loader. openWithEgg gives Alice the incubator, an egg and paper, which land in hotbar
 * slots 0, 1 and 2, and uses the incubator from slot 0. The menu then numbers the incubator's 30
 * slots from 0 and the hotbar as 57 to 65. item looks an item up by its namespaced id, and egg
 * wraps the Cobbreeding egg in a stack.
 */
package com.meltato.incubator

import com.meltato.TestServer
import net.minecraft.class_1799
import net.minecraft.class_2371
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2960
import net.minecraft.class_7225
import net.minecraft.class_7923
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import javax.imageio.ImageIO

class EggIncubatorTest {
    private val server = TestServer()
    private fun item(id: String) = class_7923.field_41178.method_10223(class_2960.method_60654(id))
    private fun egg(count: Int = 1) = class_1799(item("cobbreeding:pokemon_egg"), count)

    private fun openWithEgg() = server.run(
        "join Alice", "give Alice meltato:egg_incubator", "give Alice cobbreeding:pokemon_egg",
        "give Alice minecraft:paper", "use Alice",
    )

    @Test
    fun `use opens the titled menu, quick move fills slot 0 and non-eggs stay put`() {
        // Opening the menu is reported with its title.
        assertTrue("[menu to Alice] Egg Incubator" in openWithEgg())
        // Menu 57-65 is the hotbar: the egg is in hotbar slot 1, the paper in hotbar slot 2.
        server.run("click Alice 58 0 quick_move", "click Alice 59 0 quick_move", "click Alice 59 0 pickup")
        val inv = server.run("inv Alice")
        // Quick moving the egg from hotbar slot 1 puts it in incubator slot 0, the first free one.
        assertTrue(inv.any { it.startsWith("[console] Alice menu slot 0: cobbreeding:pokemon_egg") }, inv.toString())
        // Quick move refuses the paper, so it stays in hotbar slot 2 as a single item.
        assertTrue("[console] Alice slot 2: minecraft:paper x1" in inv)
        assertFalse(inv.any { "cursor" in it })
    }

    @Test
    fun `eggs lose two ticks per game tick, open or closed, once even with two incubators, and hatch`() {
        openWithEgg()
        // Five ticks at two hatch ticks each take the egg from 100 to 90.
        server.run("click Alice 58 0 quick_move", "tick 5")
        assertTrue(server.run("inv Alice").any { it.endsWith("{hatch_ticks:90}") })
        // Five more ticks take it from 90 to 80, with the menu closed and a second incubator in
        // the inventory. That is a drop of 10, not 20, so the egg is counted once.
        server.run("close Alice", "give Alice meltato:egg_incubator", "tick 5", "use Alice")
        assertTrue(server.run("inv Alice").any { it.endsWith("{hatch_ticks:80}") })
        // Forty more ticks remove another 80, reaching zero, so the egg hatches and leaves the
        // incubator empty.
        server.run("tick 40")
        assertFalse(server.run("inv Alice").any { "menu slot" in it })
    }

    @Test
    fun `contents survive a restart and legacy item contents move into storage on use`() {
        openWithEgg()
        // The egg quick moved before the restart stays in the incubator's storage, and a fresh
        // incubator item is handed out after rejoining.
        server.run("click Alice 58 0 quick_move", "restart", "join Alice", "give Alice meltato:egg_incubator")
        val incubator = server.player("Alice").method_31548().method_5438(0)
        // An item holds at most 30 eggs, one per slot.
        EggIncubatorStorage.write(incubator, List(32) { egg(3) })
        // Of the 32 stacks of three written, the item keeps 30 eggs.
        assertEquals(
            listOf("[tooltip to Alice] Egg Incubator", "[tooltip to Alice] Holds 30 eggs on the item (30 slots)",
                "[tooltip to Alice] Eggs inside hatch twice as fast", "[tooltip to Alice] One egg per slot"),
            server.run("tooltip Alice"),
        )
        // Using the item moves its eggs into the storage that already holds the pre-restart egg.
        server.run("use Alice")
        val menu = server.run("inv Alice").filter { "menu slot" in it }
        // Every slot from 0 to 29 is filled, in order, with no gaps.
        assertEquals((0 until 30).toList(), menu.map { it.substringAfter("menu slot ").substringBefore(":").toInt() })
        assertTrue(menu.all { " x1 " in it }, menu.toString())
        // Storage kept the egg from before the restart, so the one egg that did not fit stays on the item.
        assertEquals("[tooltip to Alice] Holds 1 eggs on the item (30 slots)", server.run("tooltip Alice")[1])
    }

    @Test
    fun `the screen draws the panel, the slot grids and both titles`() {
        openWithEgg()
        // The image goes into this run's temporary game folder.
        val file = server.dir.resolve("incubator.png")
        server.run("screen Alice $file")
        val image = ImageIO.read(file.toFile())
        // A 320 x 240 window centres the 176 x 216 panel at (72, 12).
        val (x, y) = 72 to 12
        // Fixed colours are sampled at the panel's top-left pixel, two pixels diagonally in, and
        // at (20, 100) inside it.
        assertEquals(0xFF7D8B76.toInt(), image.getRGB(x, y))
        assertEquals(0xFF2E332F.toInt(), image.getRGB(x + 2, y + 2))
        assertEquals(0xFF3D433F.toInt(), image.getRGB(x + 20, y + 100))
        // Six slots are sampled: both ends of the 6 by 5 egg grid, both ends of the 9 by 3
        // inventory grid, and both ends of the hotbar row. For example, 35 + 5 * 18 = 125 and 18 +
        // 4 * 18 = 90 place the last egg slot.
        val slots = listOf(35 to 18, 35 + 5 * 18 to 18 + 4 * 18, 8 to 134, 8 + 8 * 18 to 134 + 2 * 18, 8 to 192, 152 to 192)
        for ((sx, sy) in slots) {
            // The pixel 8 px into each slot and the one just above and left of its corner must
            // show two different fixed colours.
            assertEquals(0xFF151714.toInt(), image.getRGB(x + sx + 8, y + sy + 8))
            assertEquals(0xFF20231F.toInt(), image.getRGB(x + sx - 1, y + sy - 1))
        }
        assertTrue(textIn(image, x + 8, y + 6), "title")
        assertTrue(textIn(image, x + 8, y + 122), "inventory title")
        // At x 8 and y 60 the box lies left of the egg grid, where no title is drawn.
        assertFalse(textIn(image, x + 8, y + 60), "no text inside the egg grid's left margin")
    }

    /**
     * Scans a 20 by 9 box for a pixel whose colour, with alpha masked off, is above 0xA0A0A0 as
     * one number. For example, 0xB00000 counts as text while 0x9FFFFF does not.
     */
    private fun textIn(image: java.awt.image.BufferedImage, left: Int, top: Int): Boolean =
        (top until top + 9).any { py -> (left until left + 20).any { px -> image.getRGB(px, py) and 0xFFFFFF > 0xA0A0A0 } }

    @Test
    fun `a non-egg cannot be swapped from the hotbar into an incubator slot`() {
        openWithEgg()
        // Hotbar slot 2 holds paper: swapping it into incubator slot 0 is refused, the egg in slot 1 is taken.
        server.run("click Alice 0 2 swap", "click Alice 1 1 swap")
        val inv = server.run("inv Alice")
        // The refused swap leaves the paper in the hotbar.
        assertTrue("[console] Alice slot 2: minecraft:paper x1" in inv)
        assertTrue(inv.any { it.startsWith("[console] Alice menu slot 1: cobbreeding:pokemon_egg") }, inv.toString())
    }

    @Test
    fun `loading saved data trims counts, drops non-eggs and players left without eggs`() {
        // One saved player holds three eggs in one slot plus a paper; the other holds only paper.
        val egger = class_2487().apply {
            method_25927("uuid", java.util.UUID.randomUUID())
            class_1262Items(listOf(egg(3), class_1799(item("minecraft:paper"))))
        }
        val paperOnly = class_2487().apply {
            method_25927("uuid", java.util.UUID.randomUUID())
            class_1262Items(listOf(class_1799(item("minecraft:paper"))))
        }
        val tag = class_2487().apply { method_10566("players", class_2499().apply { add(egger); add(paperOnly) }) }
        // load is private, so it is found by reflection and invoked with a null receiver; null
        // also goes in for the registry lookup.
        val load = EggIncubatorPlayerStorage::class.java.getDeclaredMethod("load", class_2487::class.java, class_7225.class_7874::class.java)
        load.isAccessible = true
        // The loaded storage is written back into a new compound, so the checks below see only
        // what load kept.
        val saved = (load.invoke(null, tag, null) as EggIncubatorPlayerStorage).method_75(class_2487(), null)
        val players = saved.method_10554("players", 10)
        // The paper-only player has no eggs left and is dropped.
        assertEquals(1, players.size)
        val items = class_2371.method_10213(30, class_1799.field_8037)
        net.minecraft.class_1262.method_5429(players.method_10602(0), items, null)
        // The three eggs are trimmed to one and the paper is gone, leaving a single stack of one.
        assertEquals(listOf(1), items.filterNot { it.method_7960() }.map { it.method_7947() })
    }

    /**
     * Places the stacks in slots 0 upward of a 30-slot list and stores that list in this compound,
     * the shape read back at the end of the loader test.
     */
    private fun class_2487.class_1262Items(stacks: List<class_1799>) {
        val items = class_2371.method_10213(30, class_1799.field_8037)
        stacks.forEachIndexed { slot, stack -> items[slot] = stack }
        net.minecraft.class_1262.method_5426(this, items, null)
    }
}
