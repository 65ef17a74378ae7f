// Stand-in for Cobblemon: starts a battle between two players with their parties, or says why it cannot.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.actor.ActorType
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import com.cobblemon.mod.common.util.isInBattle
import com.cobblemon.mod.common.util.party
import net.minecraft.class_3222

object BattleBuilder {
    fun pvp1v1(
        player1: class_3222,
        player2: class_3222,
        battleFormat: BattleFormat = BattleFormat.GEN_9_SINGLES
    ): BattleStartResult {
        val errors = mutableListOf<BattleStartError>()
        for (player in listOf(player1, player2)) {
            if (player.isInBattle()) {
                errors += BattleStartError.alreadyInBattle(player)
            }
            val had = player.party().size
            // Every party member counts here, since this Pokemon has no health; Cobblemon counts
            // only Pokemon still able to fight.
            if (had < battleFormat.pokemonPerSide) {
                errors += BattleStartError.insufficientPokemon(player, battleFormat.pokemonPerSide, had)
            }
        }
        if (errors.isNotEmpty()) {
            return ErroredBattleStart(errors)
        }
        val battle = BattleRegistry.startBattle(listOf(playerActor(player1)), listOf(playerActor(player2)))
        return SuccessfulBattleStart(battle)
    }

    private fun playerActor(player: class_3222) =
        BattleActor(player.method_5667(), ActorType.PLAYER, player.party().map { BattlePokemon(it) }.toMutableList())
}
