// Stand-in for Cobblemon: a player mounting a Pokemon; listeners of ApplyStamina may make the ride endless.
package com.cobblemon.mod.common.api.events.pokemon

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

sealed class RidePokemonEvent(val pokemon: PokemonEntity) {
    class ApplyStamina(pokemon: PokemonEntity) : RidePokemonEvent(pokemon) {
        var isInfiniteStamina = false
            private set

        fun setInfiniteStamina() {
            isInfiniteStamina = true
        }
    }
}
