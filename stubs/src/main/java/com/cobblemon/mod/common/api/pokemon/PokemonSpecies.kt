// Stand-in for Cobblemon: the species registry; a name that is asked for is registered on demand.
package com.cobblemon.mod.common.api.pokemon

import com.cobblemon.mod.common.pokemon.Species

object PokemonSpecies {
    private val species = LinkedHashMap<String, Species>()

    // Names are matched by showdown id, so "ho-oh" and "Ho-Oh" are one species; null for a blank name.
    fun getByName(name: String): Species? {
        val created = Species(name.trim())
        val id = created.showdownId()
        if (id.isEmpty()) return null
        return species.getOrPut(id) { created }
    }
}
