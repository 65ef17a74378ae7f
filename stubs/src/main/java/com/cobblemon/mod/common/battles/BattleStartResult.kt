// Stand-in for Cobblemon: the outcome of asking for a battle, either the started battle or why it could not start.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_5250

sealed class BattleStartResult {
    open fun ifSuccessful(action: (PokemonBattle) -> Unit): BattleStartResult = this

    open fun ifErrored(action: (ErroredBattleStart) -> Unit): BattleStartResult = this
}

class SuccessfulBattleStart(val battle: PokemonBattle) : BattleStartResult() {
    override fun ifSuccessful(action: (PokemonBattle) -> Unit): BattleStartResult {
        action(battle)
        return this
    }
}

class ErroredBattleStart(val errors: List<BattleStartError>) : BattleStartResult() {
    override fun ifErrored(action: (ErroredBattleStart) -> Unit): BattleStartResult {
        action(this)
        return this
    }

    // Each player gets every error, worded for them, after the transformer (for example a colour) is applied.
    fun sendTo(players: Iterable<class_3222>, transformer: (class_5250) -> class_5250 = { it }) {
        for (player in players) {
            for (error in errors) {
                player.method_43496(transformer(error.getMessageFor(player)))
            }
        }
    }

    override fun toString(): String = errors.joinToString("; ")
}

// One reason a battle could not start, worded for the player it is about or for anyone else.
class BattleStartError(val player: class_3222, private val toSelf: String, private val toOthers: String) {
    fun getMessageFor(viewer: class_3222): class_5250 =
        class_2561.method_43470(if (viewer.method_5667() == player.method_5667()) toSelf else toOthers)

    override fun toString(): String = toOthers

    companion object {
        fun alreadyInBattle(player: class_3222): BattleStartError {
            val name = player.method_7334().name
            return BattleStartError(player, "You are already in a battle.", "$name is already in a battle.")
        }

        fun insufficientPokemon(player: class_3222, required: Int, had: Int): BattleStartError {
            val name = player.method_7334().name
            return BattleStartError(
                player,
                "You need at least $required Pokemon to battle but have $had.",
                "$name needs at least $required Pokemon to battle but has $had."
            )
        }
    }
}
