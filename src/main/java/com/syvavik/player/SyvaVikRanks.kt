package com.syvavik.player

import kotlin.math.roundToInt

/**
 * 26 ranks, index 0 = Z (the lowest) up to 25 = A, each [POINTS_PER_RANK] points wide, so points
 * run from 0 to [MAX_POINTS]. Example: 1,250 points is index 12, rank N.
 */
object SyvaVikRanks {
    const val RANK_COUNT = 26
    const val POINTS_PER_RANK = 100
    const val MIN_POINTS = 0
    const val MAX_POINTS = RANK_COUNT * POINTS_PER_RANK - 1

    fun clampPoints(points: Int): Int = points.coerceIn(MIN_POINTS, MAX_POINTS)

    fun rankIndex(points: Int): Int = clampPoints(points) / POINTS_PER_RANK

    fun rankLetter(points: Int): String = rankLetterFromRankIndex(rankIndex(points))

    /** Out-of-range indices are clamped, so a config typo still prints a real rank. */
    fun rankLetterFromRankIndex(index: Int): String = ('Z' - index.coerceIn(0, RANK_COUNT - 1)).toString()

    /** Base points scaled by the multiplier, rounded, never negative. Example: 25 × 1.3 = 32.5 gives 33. */
    fun pointsDelta(base: Int, multiplier: Double): Int =
        (base * multiplier).roundToInt().coerceAtLeast(0)
}
