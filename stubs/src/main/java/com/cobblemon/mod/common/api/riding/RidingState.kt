// Stand-in for Cobblemon: how a Pokemon is ridden and the live stamina of the current ride.
package com.cobblemon.mod.common.api.riding

// The kind of movement a ride uses, such as "land".
class RidingBehaviour

// How much stamina a ride of this behaviour spends each tick.
class RidingBehaviourSettings

class RidingState {
    val stamina = RidingStateValue(1.0f)
}

class RidingStateValue<T>(private var value: T) {
    // forced makes the real one resend an unchanged value to the rider; the stand-in has no client.
    fun set(value: T, forced: Boolean = false) {
        this.value = value
    }
}
