// Stand-in for Cobblemon Alphas: an alpha definition, a species and the biomes it appears in.
package dev.cudzer.cobblemonalphas.entity

import net.minecraft.class_2960

// An empty biome list means the alpha appears in any biome.
class Alpha @JvmOverloads constructor(val species: String, val biomes: List<class_2960> = emptyList()) {
    fun appearsIn(biome: class_2960): Boolean = biomes.isEmpty() || biome in biomes

    override fun toString(): String = if (biomes.isEmpty()) species else "$species in ${biomes.joinToString()}"
}
