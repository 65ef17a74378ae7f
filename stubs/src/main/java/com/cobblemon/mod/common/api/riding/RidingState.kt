// Stand-in for Cobblemon: how a Pokemon is ridden and the live stamina of the current ride.
package com.cobblemon.mod.common.api.riding

// The kind of movement a ride uses, such as "land".
class RidingBehaviour(val key: String)

// How much stamina a ride of this behaviour spends each tick.
class RidingBehaviourSettings(val staminaDrainPerTick: Float)

class RidingState {
    val stamina = RidingStateValue(1.0f)
}

class RidingStateValue<T>(private var value: T) {
    // True when the rider's client would be sent the value: it changed, or a set forced it.
    var dirty = false
        private set

    fun get(): T = value

    fun set(value: T, forced: Boolean = false) {
        if (forced || value != this.value) dirty = true
        this.value = value
    }

    fun markSynced() {
        dirty = false
    }
}
