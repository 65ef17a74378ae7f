package com.syvavik.player

/**
 * One player's ZA Royale record, as stored in `config/syvavik/players.json`. Every field has a
 * default, so gson fills a fresh record and entries written before a field existed still load.
 */
class SyvaVikPlayerData(
    /** Last profile name seen, so the leaderboard can name players who are offline. */
    var name: String = "",
    var points: Int = 0,
    var zaBattles: Int = 0,
    var zaWins: Int = 0,
    var zaLosses: Int = 0,
    var winStreak: Int = 0,
    /** Wins in the current streak against the momentum suppression rank. */
    var winStreakZRankWins: Int = 0,
    var lossStreak: Int = 0,
    /** Wins over a Z-rank player from far enough above it. */
    var zRankHunterWins: Int = 0,
    /** Anchor of inactivity decay; 0 until the first battle (or first decay pass) sets it. */
    var lastZaBattleEpochMs: Long = 0L,
    var acceptIncomingChallenges: Boolean = true,
    /** Recent results for momentum, oldest first (true = win). */
    val duelHistory: MutableList<Boolean> = mutableListOf(),
    /** Detailed results, oldest first. */
    val matchHistory: MutableList<SyvaVikMatchHistoryEntry> = mutableListOf(),
)
