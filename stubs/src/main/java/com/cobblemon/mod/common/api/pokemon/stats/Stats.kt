// Stand-in for Cobblemon: the six permanent stats, with their Showdown ids.
package com.cobblemon.mod.common.api.pokemon.stats

enum class Stats(val showdownId: String) {
    HP("hp"),
    ATTACK("atk"),
    DEFENCE("def"),
    SPECIAL_ATTACK("spa"),
    SPECIAL_DEFENCE("spd"),
    SPEED("spe")
}
