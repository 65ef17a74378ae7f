// Stand-in for Cobblemon: one participant of a battle and the Pokemon it brought.
package com.cobblemon.mod.common.api.battles.model.actor

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import java.util.UUID

open class BattleActor(
    // The player's UUID for a player, the wild Pokemon's UUID for a wild actor.
    val uuid: UUID,
    val type: ActorType,
    val pokemonList: MutableList<BattlePokemon>
) {
    open val playerUUIDs: Iterable<UUID>
        get() = if (type == ActorType.PLAYER) listOf(uuid) else emptyList()
}
