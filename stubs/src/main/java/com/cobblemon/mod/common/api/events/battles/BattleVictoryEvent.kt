// Stand-in for Cobblemon: a battle has ended with these winners and losers.
package com.cobblemon.mod.common.api.events.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor

class BattleVictoryEvent(
    val battle: PokemonBattle,
    val winners: List<BattleActor>,
    val losers: List<BattleActor>,
    // True when the battle ended because the wild Pokemon was caught, not knocked out.
    val wasWildCapture: Boolean
)
