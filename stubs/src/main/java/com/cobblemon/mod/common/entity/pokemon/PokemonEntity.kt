// Stand-in for Cobblemon: a Pokemon sent out into the world, which a player can ride.
package com.cobblemon.mod.common.entity.pokemon

import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.pokemon.RidePokemonEvent
import com.cobblemon.mod.common.api.riding.RidingBehaviour
import com.cobblemon.mod.common.api.riding.RidingBehaviourSettings
import com.cobblemon.mod.common.api.riding.RidingState
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_1309
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_2940
import net.minecraft.class_3222
import java.util.UUID

class PokemonEntity(world: class_1937, val pokemon: Pokemon) : class_1309(world, UUID.randomUUID()) {
    val ridingBehaviour = RidingBehaviour()
    val ridingSettings = RidingBehaviourSettings()
    val ridingState = RidingState()

    init {
        method_5841().method_12778(RIDE_STAMINA, pokemon.rideStamina)
    }

    override fun method_5477(): class_2561 = class_2561.method_43470(pokemon.species.name)

    // Runs the block only while someone is riding.
    fun ifRidingAvailable(block: (RidingBehaviour, RidingBehaviourSettings, RidingState) -> Unit) {
        if (method_5685().isNotEmpty()) {
            block(ridingBehaviour, ridingSettings, ridingState)
        }
    }

    // Seats the player, unless someone already rides. Listeners of RIDE_EVENT_APPLY_STAMINA may make the
    // ride endless, which the tracked stamina shows as -1.
    fun mount(player: class_3222): Boolean {
        if (method_5685().isNotEmpty()) return false
        method_5685().add(player)
        val event = RidePokemonEvent.ApplyStamina(this)
        CobblemonEvents.RIDE_EVENT_APPLY_STAMINA.emit(event)
        if (event.isInfiniteStamina) {
            method_5841().method_12778(RIDE_STAMINA, -1f)
            ridingState.stamina.set(1.0f, true)
        } else {
            method_5841().method_12778(RIDE_STAMINA, pokemon.rideStamina)
            ridingState.stamina.set(pokemon.rideStamina, true)
        }
        return true
    }

    companion object {
        @JvmField
        val RIDE_STAMINA = class_2940<Float>("ride_stamina")
    }
}
