// Stand-in for Cobblemon Alphas: makes an alpha-sized wild Pokemon entity of a definition's species.
package dev.cudzer.cobblemonalphas.entity

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_2382
import net.minecraft.class_3218

object AlphaGenerator {
    const val ALPHA_SCALE = 1.5f

    // Placed at the block's centre but not spawned: the caller adds it to the level. Null for an unknown species.
    @JvmStatic
    fun generate(alpha: Alpha, level: class_3218, pos: class_2382): PokemonEntity? {
        val species = PokemonSpecies.getByName(alpha.species) ?: return null
        val pokemon = Pokemon(species)
        pokemon.scaleModifier = ALPHA_SCALE
        val entity = PokemonEntity(level, pokemon)
        entity.method_5814(pos.method_10263() + 0.5, pos.method_10264().toDouble(), pos.method_10260() + 0.5)
        return entity
    }
}
