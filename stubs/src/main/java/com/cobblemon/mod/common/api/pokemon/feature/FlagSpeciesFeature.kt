// Stand-in for Cobblemon: a named on/off feature of a Pokemon, such as "uncatchable"; applying it sets it on the Pokemon.
package com.cobblemon.mod.common.api.pokemon.feature

import com.cobblemon.mod.common.api.properties.CustomPokemonProperty
import com.cobblemon.mod.common.pokemon.Pokemon

class FlagSpeciesFeature(val name: String, var enabled: Boolean) : CustomPokemonProperty {
    // A Pokemon has at most one feature of a name, so a later one replaces the earlier.
    override fun apply(pokemon: Pokemon) {
        pokemon.features.removeAll { it.name == name }
        pokemon.features.add(FlagSpeciesFeature(name, enabled))
    }

    override fun toString(): String = "$name=$enabled"
}
