package com.syvavik.integration

import com.cobblemon.mod.common.Cobblemon
import com.syvavik.config.SyvaVikSettingsConfig
import com.syvavik.player.SyvaVikRanks

/**
 * ZA rank shiny boost: a player rolls for shininess more than once, from one roll at rank Z up to
 * `shinyBoostMaxRolls` at rank A, in equal steps per rank.
 */
object SyvaVikShinyIntegration {
    /** [rolls] may be fractional; [effectiveRate] is the "1 in N" chance after them. */
    data class ShinyBoostDetails(val rolls: Double, val effectiveRate: Float)

    /** Cobblemon's configured "1 in N" shiny rate. */
    fun currentBaseRate(): Float = Cobblemon.config.shinyRate

    fun calculateBoostDetails(baseRate: Float, points: Int): ShinyBoostDetails {
        val settings = SyvaVikSettingsConfig.get()
        // With the boost off every rank rolls once, which leaves the base rate unchanged.
        val rolls = if (settings.shinyBoostEnabled) {
            val progress = SyvaVikRanks.rankIndex(points).toDouble() / (SyvaVikRanks.RANK_COUNT - 1)
            1.0 + (settings.shinyBoostMaxRolls - 1.0).coerceAtLeast(0.0) * progress
        } else {
            1.0
        }
        // Example: base 8192 with 3 rolls at rank A gives about 1 in 2731.
        return ShinyBoostDetails(rolls, (baseRate / rolls).toFloat())
    }
}
