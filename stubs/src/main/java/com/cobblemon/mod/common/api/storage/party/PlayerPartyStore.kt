// Stand-in for Cobblemon: a player's party, up to six Pokemon in slot order, kept in memory.
package com.cobblemon.mod.common.api.storage.party

import com.cobblemon.mod.common.pokemon.Pokemon

class PlayerPartyStore : Iterable<Pokemon> {
    private val members = mutableListOf<Pokemon>()

    val size: Int
        get() = members.size

    // False when the party is full or already holds this Pokemon.
    fun add(pokemon: Pokemon): Boolean {
        if (members.size >= MAX_SIZE || members.any { it.uuid == pokemon.uuid }) return false
        return members.add(pokemon)
    }

    fun remove(pokemon: Pokemon): Boolean = members.remove(pokemon)

    // Null for an empty or out-of-range slot, counted from 0.
    operator fun get(slot: Int): Pokemon? = members.getOrNull(slot)

    fun toList(): List<Pokemon> = members.toList()

    override fun iterator(): Iterator<Pokemon> = members.toList().iterator()

    companion object {
        const val MAX_SIZE = 6
    }
}
