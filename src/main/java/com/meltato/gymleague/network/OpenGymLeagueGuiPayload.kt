/*
 * Carries the whole state of the Gym League screen from server to client as one JSON string. It is
 * built by jsonPayloadCodec with a Gson that has StackAdapter registered. The nested entry classes
 * and nullable fields are handled by that Gson through reflection. Every class_1799 field,
 * including each TrainerEntry.previewStack, passes through StackAdapter.
 */
package com.meltato.gymleague.network

import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.meltato.network.jsonPayloadCodec
import net.minecraft.class_1799
import net.minecraft.class_2960
import net.minecraft.class_7923
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/** Everything the Gym League screen shows; sent whole on each open or refresh. */
data class OpenGymLeagueGuiPayload(
    val playerName: String,
    val role: String,
    val activeSeasonId: Int,
    val activeSeasonName: String,
    val badgesEarned: Int,
    val requiredBadgesForEliteFour: Int,
    val eliteFourDefeated: Int,
    val eliteFourTotal: Int,
    val championDefeated: Boolean,
    val canUseAdminPanel: Boolean,
    val adminPanelUnlocked: Boolean,
    val statusMessage: String,
    val statusIsError: Boolean,
    val seasons: List<SeasonEntry>,
    val badges: List<BadgeEntry>,
    val earnedBadgeIds: List<String>,
    val eliteFourDefeatedIds: List<String>,
    val trainers: List<TrainerEntry>,
    val leaderboard: List<LeaderboardEntry>,
    val incomingChallenges: List<IncomingChallengeEntry>,
    val onlinePlayers: List<String>,
    val leaderPosition: ArenaPositionEntry?,
    val challengerPosition: ArenaPositionEntry?,
    val playerPreviewStack: class_1799,
    val exposurePhotographStack: class_1799,
    val activeMatch: ActiveMatchEntry?,
    val closeGui: Boolean,
) : class_8710 {
    data class SeasonEntry(val id: Int, val name: String, val requiredBadgesForEliteFour: Int, val active: Boolean, val visible: Boolean, val closed: Boolean)

    data class BadgeEntry(val seasonId: Int, val id: String, val key: String, val displayName: String, val iconItemId: String)

    data class TrainerEntry(
        val name: String,
        val uuid: String,
        val role: String,
        val badgeId: String?,
        val badgeName: String?,
        val appearance: String?,
        val online: Boolean,
        val challengeable: Boolean,
        val lockReason: String,
        val previewStack: class_1799,
    )

    data class LeaderboardEntry(val name: String, val role: String, val badgeCount: Int, val eliteFourDefeated: Int, val championDefeated: Boolean, val score: Int)

    data class IncomingChallengeEntry(val challengerName: String, val challengerUuid: String, val targetRole: String, val secondsRemaining: Int)

    data class ArenaPositionEntry(val dimension: String, val x: Double, val y: Double, val z: Double, val yaw: Float, val pitch: Float, val label: String)

    data class ActiveMatchEntry(val challengerName: String, val challengerUuid: String, val targetRole: String)

    /**
     * Returns the shared TYPE, so every instance reports the same id.
     */
    override fun method_56479(): class_8710.class_9154<OpenGymLeagueGuiPayload> = TYPE

    /** Item stacks travel as their item id and count. */
    private class StackAdapter : TypeAdapter<class_1799>() {
        override fun write(out: JsonWriter, stack: class_1799) {
            // A stack for which method_7960 is true is written as an empty string. Any other stack
            // is written as its registry id, one space, then its count.
            out.value(if (stack.method_7960()) "" else "${class_7923.field_41178.method_10221(stack.method_7909())} ${stack.method_7947()}")
        }

        override fun read(reader: JsonReader): class_1799 {
            // An empty string splits into one part, so it fails the two-part check below and reads
            // back as field_8037.
            val parts = reader.nextString().split(" ")
            // Only a string of exactly two space-separated parts is looked up. The first part is
            // parsed as the registry id.
            val item = parts.takeIf { it.size == 2 }?.let { class_7923.field_41178.method_10223(class_2960.method_60654(it[0])) }
            // A null lookup also falls back to field_8037. Otherwise the second part becomes the
            // count, so "minecraft:apple 3" reads back as a stack of 3.
            return item?.let { class_1799(it, parts[1].toInt()) } ?: class_1799.field_8037
        }
    }

    companion object {
        /**
         * The adapter is registered for class_1799 exactly. Every other type in the payload goes
         * through Gson's default reflective handling.
         */
        private val gson = GsonBuilder().registerTypeAdapter(class_1799::class.java, StackAdapter()).create()

        /**
         * The payload id is namespace meltato with path open_gym_league_gui.
         */
        @JvmField
        val TYPE = class_8710.class_9154<OpenGymLeagueGuiPayload>(class_2960.method_60655("meltato", "open_gym_league_gui"))

        /**
         * Writing and reading both go through this Gson, so stacks round-trip through StackAdapter
         * on both sides.
         */
        @JvmField
        val CODEC: class_9139<class_9129, OpenGymLeagueGuiPayload> = jsonPayloadCodec(gson, OpenGymLeagueGuiPayload::class.java)
    }
}
