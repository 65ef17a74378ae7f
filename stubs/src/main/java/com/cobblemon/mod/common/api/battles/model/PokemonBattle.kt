// Stand-in for Cobblemon: a battle between two sides of actors.
package com.cobblemon.mod.common.api.battles.model

import com.cobblemon.mod.common.api.battles.model.actor.ActorType
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import java.util.UUID

class PokemonBattle(
    val side1: List<BattleActor>,
    val side2: List<BattleActor>,
    val battleId: UUID = UUID.randomUUID()
) {
    val actors: List<BattleActor>
        get() = side1 + side2

    // Players on one side and only wild Pokemon on the other.
    val isPvW: Boolean
        get() = (allOf(side1, ActorType.PLAYER) && allOf(side2, ActorType.WILD)) ||
            (allOf(side1, ActorType.WILD) && allOf(side2, ActorType.PLAYER))

    private fun allOf(side: List<BattleActor>, type: ActorType): Boolean =
        side.isNotEmpty() && side.all { it.type == type }
}
