// Stand-in for Cobblemon: the battles running on the server, found by id or by a player taking part.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import net.minecraft.class_3222
import java.util.UUID

object BattleRegistry {
    private val battles = LinkedHashMap<UUID, PokemonBattle>()

    fun startBattle(side1: List<BattleActor>, side2: List<BattleActor>): PokemonBattle {
        val battle = PokemonBattle(side1, side2, UUID.randomUUID())
        battles[battle.battleId] = battle
        return battle
    }

    fun getBattle(id: UUID): PokemonBattle? = battles[id]

    fun getBattleByParticipatingPlayerId(playerId: UUID): PokemonBattle? =
        battles.values.firstOrNull { battle -> battle.actors.any { playerId in it.playerUUIDs } }

    fun getBattleByParticipatingPlayer(player: class_3222): PokemonBattle? =
        getBattleByParticipatingPlayerId(player.method_5667())

    fun closeBattle(battle: PokemonBattle) {
        battles.remove(battle.battleId)
    }

    // Battles do not outlive the server they ran on.
    fun clear() {
        battles.clear()
    }
}
