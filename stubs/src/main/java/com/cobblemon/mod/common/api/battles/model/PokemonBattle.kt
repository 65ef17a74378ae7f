// Stand-in for Cobblemon: a battle between two sides of actors, which ends with a winner or is stopped without one.
package com.cobblemon.mod.common.api.battles.model

import com.cobblemon.mod.common.api.battles.model.actor.ActorType
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent
import com.cobblemon.mod.common.battles.BattleRegistry
import net.minecraft.class_3222
import java.util.UUID

class PokemonBattle @JvmOverloads constructor(
    val side1: List<BattleActor>,
    val side2: List<BattleActor>,
    val battleId: UUID = UUID.randomUUID()
) {
    val actors: List<BattleActor>
        get() = side1 + side2

    var ended = false
        private set

    // Players on one side and only wild Pokemon on the other.
    val isPvW: Boolean
        get() = (allOf(side1, ActorType.PLAYER) && allOf(side2, ActorType.WILD)) ||
            (allOf(side1, ActorType.WILD) && allOf(side2, ActorType.PLAYER))

    private fun allOf(side: List<BattleActor>, type: ActorType): Boolean =
        side.isNotEmpty() && side.all { it.type == type }

    // Ends the battle with nobody winning; stopping an ended battle does nothing.
    fun stop() {
        ended = true
        BattleRegistry.closeBattle(this)
    }

    // The winner's side wins and the other side loses; listeners of BATTLE_VICTORY still find the battle registered.
    fun end(winner: class_3222) {
        check(!ended) { "battle $battleId has already ended" }
        val winners = listOf(side1, side2).firstOrNull { side -> side.any { winner.method_5667() in it.playerUUIDs } }
            ?: throw IllegalArgumentException("${winner.method_7334().name} is not in battle $battleId")
        val losers = if (winners === side1) side2 else side1
        ended = true
        try {
            CobblemonEvents.BATTLE_VICTORY.emit(BattleVictoryEvent(this, winners, losers, false))
        } finally {
            BattleRegistry.closeBattle(this)
        }
    }
}
