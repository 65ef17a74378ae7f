/*
 * Bundles a player's ZA Royale record, rule and reward summaries, leaderboard, pending challenges
 * and a status line into one payload. The data class is itself the payload: method_56479 returns
 * TYPE, identified as syvavik:open_za_gui, and CODEC, built by jsonPayloadCodec from a Gson
 * instance and this class, encodes and decodes it, so every field, nested entries included, goes
 * through Gson.
 */
package com.syvavik.network

import com.google.gson.Gson
import com.meltato.network.jsonPayloadCodec
import com.syvavik.duel.SyvaVikLeaderboardCache
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/** Everything the ZA Royale screen shows; sent whole on each open or refresh. */
data class OpenZaGuiPayload(
    val rank: String,
    val points: Int,
    val zaWins: Int,
    val zaLosses: Int,
    val zaBattles: Int,
    val winStreak: Int,
    val lossStreak: Int,
    val acceptingChallenges: Boolean,
    val inZaBattle: Boolean,
    val shinyRolls: String,
    val effectiveShinyRate: String,
    val duelRange: String,
    val rematchCooldownMinutes: Int,
    val battleRules: String,
    val bannedSpecies: List<String>,
    val bannedMoves: List<String>,
    val bannedAbilities: List<String>,
    val bannedItems: List<String>,
    val limitedCategories: List<LimitedCategoryEntry>,
    val restrictedGroups: String,
    val useLegendaryBanList: Boolean,
    val allowDynamax: Boolean,
    val allowTerastallize: Boolean,
    val allowZMoves: Boolean,
    val allowMegaEvolution: Boolean,
    val winnerRewardRows: Int,
    val loserRewardRows: Int,
    val loserConsolationEnabled: Boolean,
    val rankBonusDivisor: Int,
    val statusMessage: String,
    val statusIsError: Boolean,
    val leaderboard: List<SyvaVikLeaderboardCache.Entry>,
    val incomingChallenges: List<IncomingChallengeEntry>,
    val incomingDrawRequest: IncomingDrawRequestEntry?,
    val onlinePlayers: List<String>,
    val closeGui: Boolean,
) : class_8710 {
    /**
     * sharedWith and members travel as plain string lists, like the banned lists above.
     */
    data class LimitedCategoryEntry(val label: String, val limit: Int, val sharedWith: List<String>, val members: List<String>)

    data class IncomingChallengeEntry(val senderName: String, val duelType: String, val secondsRemaining: Int)

    /**
     * Used only by the nullable incomingDrawRequest field, so the lack of a request is carried as
     * null.
     */
    data class IncomingDrawRequestEntry(val requesterName: String, val secondsRemaining: Int)

    override fun method_56479(): class_8710.class_9154<OpenZaGuiPayload> = TYPE

    companion object {
        private val gson = Gson()

        @JvmField
        val TYPE = class_8710.class_9154<OpenZaGuiPayload>(class_2960.method_60655("syvavik", "open_za_gui"))

        @JvmField
        val CODEC: class_9139<class_9129, OpenZaGuiPayload> = jsonPayloadCodec(gson, OpenZaGuiPayload::class.java)
    }
}
