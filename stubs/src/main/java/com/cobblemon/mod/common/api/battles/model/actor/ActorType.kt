// Stand-in for Cobblemon: who stands behind one side of a battle.
package com.cobblemon.mod.common.api.battles.model.actor

enum class ActorType {
    PLAYER,
    WILD,
    NPC
}
