/*
 * Lifts a Pokemon's ZA ride rank requirement once by setting a boolean flag in its persistent
 * data, and returns whether it applied, plus a message and colour for the caller to show.
 */
package com.syvavik.integration

import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_124
import net.minecraft.class_3222

object SyvaVikRideUnlocks {
    /** Set in a Pokemon's persistent data once a ZA Ride Permit lifts its ride rank requirement. */
    const val RIDE_RANK_EXEMPT_KEY = "SYVAVIK_RIDE_RANK_EXEMPT"

    data class UnlockResult(val applied: Boolean, val message: String, val color: class_124)

    fun unlock(player: class_3222, pokemon: Pokemon): UnlockResult {
        /**
         * A Pokemon already flagged is left untouched and reported as not applied.
         */
        if (pokemon.persistentData.method_10577(RIDE_RANK_EXEMPT_KEY)) {
            return UnlockResult(false, "This Pokemon already has a ZA Ride Permit.", class_124.field_1061)
        }
        pokemon.persistentData.method_10556(RIDE_RANK_EXEMPT_KEY, true)
        pokemon.onChange()
        return UnlockResult(true, "${pokemon.species.name} no longer needs a ZA rank to be ridden.", class_124.field_1060)
    }
}
