// Stand-in for Cobblemon Alphas: the loaded alpha definitions and random picks among them.
package dev.cudzer.cobblemonalphas.data

import dev.cudzer.cobblemonalphas.entity.Alpha
import net.minecraft.class_1959
import net.minecraft.class_3218
import net.minecraft.class_5321

// The real mod reads its definitions from data pack JSON; here the stand-in server registers them.
object AlphaJsonDataManager {
    private val alphas = mutableListOf<Alpha>()

    @JvmStatic
    fun register(alpha: Alpha) {
        alphas.add(alpha)
    }

    @JvmStatic
    fun clear() {
        alphas.clear()
    }

    // One definition that appears in the biome (given by its registry key), keyed by its species name;
    // null when none does. Definitions here are never cave-only, so underground does not narrow the choice.
    @JvmStatic
    fun getRandomAlphaForBiome(level: class_3218, biome: class_5321<class_1959>, underground: Boolean): Map<String, Alpha>? {
        val fitting = alphas.filter { it.appearsIn(biome.method_29177()) }
        if (fitting.isEmpty()) return null
        val alpha = fitting[level.field_9229.method_43048(fitting.size)]
        return mapOf(alpha.species to alpha)
    }

    @JvmStatic
    fun getRandomAlphaObj(level: class_3218): Alpha? =
        if (alphas.isEmpty()) null else alphas[level.field_9229.method_43048(alphas.size)]
}
