package com.syvavik.player

/** One settled ZA battle from the owner's side; `outcome` is "win", "loss", "draw" or "mutual_loss". */
data class SyvaVikMatchHistoryEntry(
    val opponentId: String = "",
    val opponentName: String = "",
    val won: Boolean = false,
    val outcome: String = "",
    val occurredAtEpochMs: Long = 0L,
    val pointsDelta: Int = 0,
)
