package com.syvavik.api

import net.minecraft.class_3222

/** A settled ZA Royale duel, with both players' points before and after it. */
data class SyvaVikDuelWinEvent(
    val winner: class_3222,
    val loser: class_3222,
    val winnerPointsBefore: Int,
    val loserPointsBefore: Int,
    val winnerPointsAfter: Int,
    val loserPointsAfter: Int,
)
