package com.syvavik.duel

import com.syvavik.player.SyvaVikPoints
import com.syvavik.player.SyvaVikRanks
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_268
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Shows each player's ZA rank and record after their name, e.g. "Alice [B 12-3]", through a
 * scoreboard team of their own whose suffix carries the tag.
 */
object SyvaVikNametagManager {
    private const val TEAM_PREFIX = "za_"

    /** One team per player; 12 characters of the UUID keep the name short and practically unique. */
    private fun teamName(player: class_3222): String = TEAM_PREFIX + player.method_5667().toString().take(12)

    fun applyRecordNametag(player: class_3222) {
        val scoreboard = player.field_13995.method_3845()
        val name = teamName(player)
        val team: class_268 = scoreboard.method_1153(name) ?: scoreboard.method_1171(name)
        val holder = player.method_7334().name
        // Joining again would move nothing, so the member is only added when not already in it.
        if (scoreboard.method_1164(holder) !== team) {
            scoreboard.method_1172(holder, team)
        }
        val data = SyvaVikPoints.getData(player)
        val tag = " [${SyvaVikRanks.rankLetter(data.points)} ${data.zaWins}-${data.zaLosses}]"
        team.method_1138(class_2561.method_43470(tag).method_27692(class_124.field_1080))
    }

    fun refreshAll(server: MinecraftServer) {
        for (player in server.method_3760().method_14571()) {
            applyRecordNametag(player)
        }
    }

    /** Drops the player's team (and with it the tag); it is made again on the next apply. */
    fun forget(player: class_3222) {
        val scoreboard = player.field_13995.method_3845()
        scoreboard.method_1153(teamName(player))?.let { scoreboard.method_1191(it) }
    }
}
