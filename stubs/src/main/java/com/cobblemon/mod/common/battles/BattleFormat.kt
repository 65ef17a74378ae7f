// Stand-in for Cobblemon: the rules of a battle, how many Pokemon each side fields at once and the level everyone is set to.
package com.cobblemon.mod.common.battles

data class BattleFormat(
    val pokemonPerSide: Int = 1,
    // 0 keeps every Pokemon's own level; otherwise all are treated as this level for the battle.
    val adjustLevel: Int = 0
) {
    companion object {
        @JvmField
        val GEN_9_SINGLES = BattleFormat()

        @JvmField
        val GEN_9_DOUBLES = BattleFormat(pokemonPerSide = 2)
    }
}
