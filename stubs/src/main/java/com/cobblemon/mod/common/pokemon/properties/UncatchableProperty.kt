// Stand-in for Cobblemon: the "uncatchable" flag, which keeps a wild Pokemon out of every Poke Ball.
package com.cobblemon.mod.common.pokemon.properties

import com.cobblemon.mod.common.api.pokemon.feature.FlagSpeciesFeature

object UncatchableProperty {
    const val NAME = "uncatchable"

    @JvmStatic
    fun uncatchable(): FlagSpeciesFeature = FlagSpeciesFeature(NAME, true)
}
