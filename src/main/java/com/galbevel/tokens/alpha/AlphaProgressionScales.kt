/*
 * Maps an alpha progression value in the range 1 to 100 linearly onto game quantities, and rolls
 * random values by either a flat draw or weighted bands.
 */
package com.galbevel.tokens.alpha

import kotlin.math.roundToInt

object AlphaProgressionScales {
    const val MIN_VALUE: Int = 1
    const val MAX_VALUE: Int = 100

    fun clampValue(value: Int): Int = value.coerceIn(MIN_VALUE, MAX_VALUE)

    /**
     * If nextInt(n) returns 0 to n-1, the result spans 1 to 100.
     */
    fun randomValue(nextInt: (Int) -> Int): Int = MIN_VALUE + nextInt(MAX_VALUE)

    // Flute quest values fall into 38/38/17/7 percent bands over the four value ranges.
    fun randomFluteQuestValue(nextDouble: () -> Double): Int {
        val roll = nextDouble().coerceIn(0.0, 1.0)
        return when {
            roll < 0.38 -> bucketValue(roll / 0.38, 1, 24)
            roll < 0.76 -> bucketValue((roll - 0.38) / 0.38, 25, 49)
            // With a roll of 0.5, the second band applies: (0.5-0.38)/0.38 ≈ 0.316, so 25 +
            // (int)(0.316·25) gives 32.
            roll < 0.93 -> bucketValue((roll - 0.38 - 0.38) / 0.17, 50, 74)
            else -> bucketValue((roll - 0.38 - 0.38 - 0.17) / (1.0 - 0.38 - 0.38 - 0.17), 75, 100)
        }
    }

    /**
     * A value of 1 gives 2 and 100 gives 10; for 50, the ratio 49/99 ≈ 0.495 gives 2 + 0.495·8 ≈
     * 5.96, which rounds to 6.
     */
    fun bossDefeatsRequired(value: Int): Int = scaleInt(value, 2, 10)

    fun essenceScale(value: Int): Float = scaleDouble(value, 1.25, 2.5).toFloat()

    fun scaleInt(value: Int, min: Int, max: Int): Int {
        return scaleDouble(value, min.toDouble(), max.toDouble()).roundToInt().coerceIn(min, max)
    }

    private fun scaleDouble(value: Int, min: Double, max: Double): Double {
        val ratio = (clampValue(value) - MIN_VALUE).toDouble() / (MAX_VALUE - MIN_VALUE).toDouble()
        return min + (ratio * (max - min))
    }

    private fun bucketValue(bucketRoll: Double, min: Int, max: Int): Int {
        val span = max - min + 1
        // A bucket roll of exactly 1.0 would give max+1, so the final clamp keeps it at max.
        return (min + (bucketRoll.coerceIn(0.0, 1.0) * span).toInt()).coerceIn(min, max)
    }
}
