// Stand-in for Cobblemon: a property that can be applied to a Pokemon and kept among its custom properties.
package com.cobblemon.mod.common.api.properties

import com.cobblemon.mod.common.pokemon.Pokemon

interface CustomPokemonProperty {
    fun apply(pokemon: Pokemon)
}
