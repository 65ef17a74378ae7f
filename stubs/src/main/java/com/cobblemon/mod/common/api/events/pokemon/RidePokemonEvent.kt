// Stand-in for Cobblemon: a player mounting a Pokemon; listeners of ApplyStamina may make the ride endless.
package com.cobblemon.mod.common.api.events.pokemon

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.class_3222

sealed class RidePokemonEvent(val player: class_3222, val pokemon: PokemonEntity) {
    class ApplyStamina(player: class_3222, pokemon: PokemonEntity) : RidePokemonEvent(player, pokemon) {
        var isInfiniteStamina = false
            private set

        fun setInfiniteStamina() {
            isInfiniteStamina = true
        }
    }
}
