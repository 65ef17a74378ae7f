package com.syvavik.duel

import com.syvavik.player.SyvaVikPlayerData
import com.syvavik.player.SyvaVikPoints
import com.syvavik.player.SyvaVikRanks
import net.minecraft.server.MinecraftServer

/**
 * The top [SIZE] ZA Royale players by points, offline players included, built from the points
 * store and kept until [invalidate] (called whenever someone's points change).
 */
object SyvaVikLeaderboardCache {
    const val SIZE = 10

    /** One row; [position] starts at 1. */
    data class Entry(
        val position: Int,
        val name: String,
        val rank: String,
        val points: Int,
        val wins: Int,
        val losses: Int,
    )

    @Volatile
    private var cached: List<Entry>? = null

    fun build(server: MinecraftServer): List<Entry> {
        cached?.let { return it }
        val players = server.method_3760()
        val entries = SyvaVikPoints.all().entries
            // Players who never fought and hold no points are only stored because they logged in.
            .filter { (_, data) -> data.zaBattles > 0 || data.points > 0 }
            .map { (uuid, data) ->
                // An online player's current profile name wins over the stored one.
                val name = players.method_14602(uuid)?.method_7334()?.name
                    ?: data.name.ifBlank { uuid.toString() }
                name to data
            }
            .sortedWith(
                compareByDescending<Pair<String, SyvaVikPlayerData>> { it.second.points }
                    .thenByDescending { it.second.zaWins }
                    .thenBy { it.first.lowercase() },
            )
            .take(SIZE)
            .mapIndexed { index, (name, data) ->
                Entry(index + 1, name, SyvaVikRanks.rankLetter(data.points), data.points, data.zaWins, data.zaLosses)
            }
        cached = entries
        return entries
    }

    fun invalidate() {
        cached = null
    }
}
