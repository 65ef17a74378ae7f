package com.syvavik.duel

import com.syvavik.config.SyvaVikRewardConfig
import com.syvavik.config.SyvaVikRewardConfig.RewardRow
import com.syvavik.player.SyvaVikRanks
import net.minecraft.class_1799
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_7923
import org.slf4j.LoggerFactory

/**
 * Item rewards after a ZA Royale duel, from `config/syvavik/rewards.json`. Every row whose
 * `minAvgRankIndex..maxAvgRankIndex` holds the duel's average rank index pays out, so bands may
 * overlap on purpose.
 */
object SyvaVikRewards {
    private val log = LoggerFactory.getLogger("syvavik/rewards")

    fun giveWinnerReward(winner: class_3222, winnerPointsBefore: Int, loserPointsBefore: Int, rematchStreak: Int) {
        give(winner, SyvaVikRewardConfig.get().winnerRewards, averageRankIndex(winnerPointsBefore, loserPointsBefore), rematchStreak)
    }

    fun giveLoserConsolation(loser: class_3222, winnerPointsBefore: Int, loserPointsBefore: Int, rematchStreak: Int) {
        val rewards = SyvaVikRewardConfig.get()
        if (!rewards.loserConsolationEnabled) return
        give(loser, rewards.loserConsolationRewards, averageRankIndex(winnerPointsBefore, loserPointsBefore), rematchStreak)
    }

    /** A first-battle winner reward at the given average; true when any item was given. */
    fun giveWinnerRewardSimulated(player: class_3222, avgRankIndex: Int): Boolean =
        give(player, SyvaVikRewardConfig.get().winnerRewards, avgRankIndex, 1)

    fun giveLoserConsolationSimulated(player: class_3222, avgRankIndex: Int): Boolean {
        val rewards = SyvaVikRewardConfig.get()
        if (!rewards.loserConsolationEnabled) return false
        return give(player, rewards.loserConsolationRewards, avgRankIndex, 1)
    }

    /** Rounded down, so a Z (0) against a Y (1) counts as a Z duel. */
    private fun averageRankIndex(pointsA: Int, pointsB: Int): Int =
        (SyvaVikRanks.rankIndex(pointsA) + SyvaVikRanks.rankIndex(pointsB)) / 2

    /**
     * Each matching row pays its count plus the rank bonus (average / rankBonusDivisor), divided by
     * the rematch streak. Example: count 2 at average 12 with divisor 5 is 4 items, 2 on the
     * second battle in a row and 1 on the third; a share that rounds down to 0 gives nothing.
     */
    private fun give(player: class_3222, rows: List<RewardRow>, avgRankIndex: Int, rematchStreak: Int): Boolean {
        val bonus = avgRankIndex / SyvaVikRewardConfig.get().rankBonusDivisor.coerceAtLeast(1)
        var given = false
        for (row in rows) {
            if (avgRankIndex !in row.minAvgRankIndex..row.maxAvgRankIndex) continue
            val count = (row.count + bonus) / rematchStreak.coerceAtLeast(1)
            if (count <= 0) continue
            val id = class_2960.method_60654(row.itemId)
            // An id the item registry does not hold, or one that makes an empty stack, is skipped,
            // so a typo in rewards.json costs only that row.
            val item = if (class_7923.field_41178.method_10250(id)) class_7923.field_41178.method_10223(id) else null
            val stack = item?.let { class_1799(it, count) }
            if (stack == null || stack.method_7960()) {
                log.warn("ZA reward item {} is not registered; row skipped.", row.itemId)
                continue
            }
            val name = stack.method_7964().string
            // insertStack leaves in the stack what did not fit.
            player.method_31548().method_7394(stack)
            val leftover = stack.method_7947()
            if (leftover < count) {
                player.method_43496(SyvaVikChatPalette.privateLiteral("ZA Royale reward: ${count - leftover}x $name."))
                given = true
            }
            if (leftover > 0) {
                player.method_43496(SyvaVikChatPalette.privateLiteral("Your inventory was full: ${leftover}x $name could not be given."))
            }
        }
        return given
    }
}
