package com.syvavik.config

import com.syvavik.config.SyvaVikConfig.MAX_RANK_INDEX

object SyvaVikPointConfig {
    private const val FILE = "points.json"
    private val rankRange = 0..MAX_RANK_INDEX

    /** Per-rank multiplier steps; the duel manager applies them to the absolute rank gap. */
    data class RankGap(
        val upsetWinBonusPerRank: Double,
        val underdogLossReductionPerRank: Double,
        val favoriteWinPenaltyPerRank: Double,
        val favoriteLossPenaltyPerRank: Double,
        /** Ranks of gap past this one add the significant penalties on top. */
        val significantFavoriteGap: Int,
        val significantFavoriteWinPenaltyPerRank: Double,
        val significantFavoriteLossPenaltyPerRank: Double,
        /** Ranks of gap past this one add the extreme penalties on top of both tiers. */
        val extremeFavoriteGap: Int,
        val extremeFavoriteWinPenaltyPerRank: Double,
        val extremeFavoriteLossPenaltyPerRank: Double,
    )

    data class Momentum(
        val historyWindow: Int,
        val bonusPerNetWin: Double,
        val maxBonus: Double,
        /** Wins against this rank index count toward suppression (0 is Z, the lowest). */
        val suppressionOpponentRankIndex: Int,
        /** Share of the win streak against that rank at which momentum drops to 0; above 1 never. */
        val suppressionFraction: Double,
        val favoriteGapGraceRanks: Int,
        val favoriteGapTaperPerRank: Double,
        val favoriteGapMinimumScale: Double,
    )

    /** Beating a player on a long losing run gains less, so farming a struggling player pays little. */
    data class LossStreakReduction(
        val startLossStreak: Int,
        val pointsPerLoss: Int,
        val maxPoints: Int,
        /** The reduction never takes more than this share of the winner's computed gain. */
        val capFraction: Double,
    ) {
        /** Example: start 3, 2 per loss, max 10: a streak of 2 gives 0, 3 gives 2, 5 gives 6, 7 and up give 10. */
        fun reductionFor(lossStreak: Int): Int {
            if (lossStreak < startLossStreak) return 0
            val steps = (lossStreak - startLossStreak + 1).toLong()
            return (steps * pointsPerLoss).coerceAtMost(maxPoints.toLong()).toInt()
        }
    }

    /** Extra gain for winners at the bottom ranks, so new players climb out of Z faster. */
    data class LowRankWinAssist(val maxRankIndex: Int, val bonusAtLowestRank: Double)

    /** Extra loss for losers at the top ranks, so high ranks have to be defended. */
    data class RankLossPressure(val startRankIndex: Int, val extraPerRank: Double, val maxMultiplier: Double)

    data class PointSettings(
        val basePoints: Int,
        val minimumLossPoints: Int,
        val minimumCombinedWinMultiplier: Double,
        val consecutiveRematchReductionStep: Double,
        val rankGap: RankGap,
        val momentum: Momentum,
        val loserLossStreakWinnerGainReduction: LossStreakReduction,
        val lowRankWinAssist: LowRankWinAssist,
        val rankLossPressure: RankLossPressure,
    ) {
        /**
         * Full bonus at index 0, one step less per rank up to maxRankIndex, 1.0 above it.
         * Example: max 4, bonus 0.5: index 0 gives 1.5, index 4 gives 1.1, index 5 gives 1.0.
         */
        fun lowRankWinAssistMultiplier(rankIndex: Int): Double {
            val assist = lowRankWinAssist
            if (rankIndex > assist.maxRankIndex) return 1.0
            val steps = assist.maxRankIndex + 1
            return 1.0 + assist.bonusAtLowestRank * (steps - rankIndex.coerceAtLeast(0)) / steps
        }

        /** Example: start 18, 0.03 per rank, max 1.25: index 17 gives 1.0, 18 gives 1.03, 25 gives 1.24. */
        fun rankLossPressureMultiplier(rankIndex: Int): Double {
            val pressure = rankLossPressure
            if (rankIndex < pressure.startRankIndex) return 1.0
            return (1.0 + pressure.extraPerRank * (rankIndex - pressure.startRankIndex + 1))
                .coerceAtMost(pressure.maxMultiplier)
        }
    }

    /**
     * With these values an upset by 3 ranks gains 1.3x, a favorite 3 ranks up gains 0.85x and
     * loses 1.15x, a favorite 8 ranks up gains 0.25x (the combined floor) and loses 1.8x, the
     * second battle in a row against the same player moves 25% fewer points, and every loss
     * costs at least 5.
     */
    private val defaults = PointSettings(
        basePoints = 25,
        minimumLossPoints = 5,
        minimumCombinedWinMultiplier = 0.25,
        consecutiveRematchReductionStep = 0.25,
        rankGap = RankGap(
            upsetWinBonusPerRank = 0.1,
            underdogLossReductionPerRank = 0.1,
            favoriteWinPenaltyPerRank = 0.05,
            favoriteLossPenaltyPerRank = 0.05,
            significantFavoriteGap = 3,
            significantFavoriteWinPenaltyPerRank = 0.05,
            significantFavoriteLossPenaltyPerRank = 0.05,
            extremeFavoriteGap = 5,
            extremeFavoriteWinPenaltyPerRank = 0.05,
            extremeFavoriteLossPenaltyPerRank = 0.05,
        ),
        momentum = Momentum(
            historyWindow = 10,
            bonusPerNetWin = 0.02,
            maxBonus = 0.15,
            suppressionOpponentRankIndex = 0,
            suppressionFraction = 0.5,
            favoriteGapGraceRanks = 2,
            favoriteGapTaperPerRank = 0.2,
            favoriteGapMinimumScale = 0.2,
        ),
        loserLossStreakWinnerGainReduction = LossStreakReduction(
            startLossStreak = 3,
            pointsPerLoss = 2,
            maxPoints = 10,
            capFraction = 0.5,
        ),
        lowRankWinAssist = LowRankWinAssist(maxRankIndex = 4, bonusAtLowestRank = 0.5),
        rankLossPressure = RankLossPressure(startRankIndex = 18, extraPerRank = 0.03, maxMultiplier = 1.25),
    )

    @Volatile
    private var current: PointSettings = defaults

    fun load(): PointSettings {
        current = SyvaVikConfig.readRoot(FILE) { SyvaVikConfig.toJson(defaults) }?.let(::sanitize) ?: defaults
        return current
    }

    fun get(): PointSettings = current

    private fun sanitize(reader: SyvaVikConfig.Reader): PointSettings {
        val nonNegative = { value: Double -> value >= 0.0 }
        val fraction = { value: Double -> value in 0.0..1.0 }
        val gap = reader.child("rankGap")
        val defaultRankGap = defaults.rankGap
        val significantGap = gap.int("significantFavoriteGap", defaultRankGap.significantFavoriteGap) { it in rankRange }
        val momentum = reader.child("momentum")
        val defaultMomentum = defaults.momentum
        val streak = reader.child("loserLossStreakWinnerGainReduction")
        val defaultLossStreak = defaults.loserLossStreakWinnerGainReduction
        val assist = reader.child("lowRankWinAssist")
        val pressure = reader.child("rankLossPressure")
        return PointSettings(
            basePoints = reader.int("basePoints", defaults.basePoints) { it >= 1 },
            minimumLossPoints = reader.int("minimumLossPoints", defaults.minimumLossPoints) { it >= 0 },
            minimumCombinedWinMultiplier = reader.double("minimumCombinedWinMultiplier", defaults.minimumCombinedWinMultiplier, nonNegative),
            consecutiveRematchReductionStep =
                reader.double("consecutiveRematchReductionStep", defaults.consecutiveRematchReductionStep, fraction),
            rankGap = RankGap(
                upsetWinBonusPerRank = gap.double("upsetWinBonusPerRank", defaultRankGap.upsetWinBonusPerRank, nonNegative),
                underdogLossReductionPerRank =
                    gap.double("underdogLossReductionPerRank", defaultRankGap.underdogLossReductionPerRank, nonNegative),
                favoriteWinPenaltyPerRank = gap.double("favoriteWinPenaltyPerRank", defaultRankGap.favoriteWinPenaltyPerRank, nonNegative),
                favoriteLossPenaltyPerRank = gap.double("favoriteLossPenaltyPerRank", defaultRankGap.favoriteLossPenaltyPerRank, nonNegative),
                significantFavoriteGap = significantGap,
                significantFavoriteWinPenaltyPerRank = gap.double(
                    "significantFavoriteWinPenaltyPerRank", defaultRankGap.significantFavoriteWinPenaltyPerRank, nonNegative,
                ),
                significantFavoriteLossPenaltyPerRank = gap.double(
                    "significantFavoriteLossPenaltyPerRank", defaultRankGap.significantFavoriteLossPenaltyPerRank, nonNegative,
                ),
                // The extreme tier starts no earlier than the significant one; a fallback that
                // would is raised to it.
                extremeFavoriteGap = gap.int("extremeFavoriteGap", maxOf(defaultRankGap.extremeFavoriteGap, significantGap)) {
                    it in significantGap..MAX_RANK_INDEX
                },
                extremeFavoriteWinPenaltyPerRank = gap.double(
                    "extremeFavoriteWinPenaltyPerRank", defaultRankGap.extremeFavoriteWinPenaltyPerRank, nonNegative,
                ),
                extremeFavoriteLossPenaltyPerRank = gap.double(
                    "extremeFavoriteLossPenaltyPerRank", defaultRankGap.extremeFavoriteLossPenaltyPerRank, nonNegative,
                ),
            ),
            momentum = Momentum(
                // The manager divides by the window, so it is at least 1.
                historyWindow = momentum.int("historyWindow", defaultMomentum.historyWindow) { it in 1..1000 },
                bonusPerNetWin = momentum.double("bonusPerNetWin", defaultMomentum.bonusPerNetWin, nonNegative),
                maxBonus = momentum.double("maxBonus", defaultMomentum.maxBonus, nonNegative),
                suppressionOpponentRankIndex =
                    momentum.int("suppressionOpponentRankIndex", defaultMomentum.suppressionOpponentRankIndex) { it in rankRange },
                // 0 would suppress momentum on every win, so the fraction must be above it.
                suppressionFraction = momentum.double("suppressionFraction", defaultMomentum.suppressionFraction) { it > 0.0 },
                favoriteGapGraceRanks = momentum.int("favoriteGapGraceRanks", defaultMomentum.favoriteGapGraceRanks) { it in rankRange },
                favoriteGapTaperPerRank = momentum.double("favoriteGapTaperPerRank", defaultMomentum.favoriteGapTaperPerRank, nonNegative),
                favoriteGapMinimumScale = momentum.double("favoriteGapMinimumScale", defaultMomentum.favoriteGapMinimumScale, fraction),
            ),
            loserLossStreakWinnerGainReduction = LossStreakReduction(
                // A streak of 0 is no losing run, so the reduction starts at 1 loss at the
                // earliest.
                startLossStreak = streak.int("startLossStreak", defaultLossStreak.startLossStreak) { it >= 1 },
                pointsPerLoss = streak.int("pointsPerLoss", defaultLossStreak.pointsPerLoss) { it >= 0 },
                maxPoints = streak.int("maxPoints", defaultLossStreak.maxPoints) { it >= 0 },
                capFraction = streak.double("capFraction", defaultLossStreak.capFraction, fraction),
            ),
            lowRankWinAssist = LowRankWinAssist(
                maxRankIndex = assist.int("maxRankIndex", defaults.lowRankWinAssist.maxRankIndex) { it in rankRange },
                // 0 turns the assist off.
                bonusAtLowestRank = assist.double("bonusAtLowestRank", defaults.lowRankWinAssist.bonusAtLowestRank, nonNegative),
            ),
            rankLossPressure = RankLossPressure(
                startRankIndex = pressure.int("startRankIndex", defaults.rankLossPressure.startRankIndex) { it in rankRange },
                extraPerRank = pressure.double("extraPerRank", defaults.rankLossPressure.extraPerRank, nonNegative),
                // Pressure only ever adds to a loss, never softens it.
                maxMultiplier = pressure.double("maxMultiplier", defaults.rankLossPressure.maxMultiplier) { it >= 1.0 },
            ),
        )
    }
}
