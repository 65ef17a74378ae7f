package com.meltato.gymleague.config

import com.google.gson.reflect.TypeToken
import com.meltato.gymleague.league.LeagueRole
import java.util.Objects
import net.minecraft.class_3222

/**
 * Every player's league record, offline players included, in `config/meltato/gym/players.json`,
 * keyed by lower-case UUID. It is written whole on every change.
 */
object GymLeaguePlayerStore {
    /**
     * One player's record. Every field has a default, so gson fills a fresh record and entries
     * written before a field existed still load.
     */
    class PlayerRecord(
        /** Last profile name seen, so lists can name players who are offline. */
        var name: String = "",
        /** Lower case, as the store's keys are. */
        var uuid: String = "",
        /** A [LeagueRole] id. */
        var role: String = LeagueRole.DEFAULT.id,
        var assignedBadgeId: String? = null,
        var assignedTheme: String? = null,
        /** Badge keys, see [GymLeagueSeasonStore.badgeKey]. */
        var badges: MutableSet<String> = linkedSetOf(),
        /** Season-scoped wins over the top of the league, see [eliteFourKey] and [championKey]. */
        var eliteFourDefeated: MutableSet<String> = linkedSetOf(),
    )

    private val file = GymLeagueJsonFile(
        "players.json",
        object : TypeToken<LinkedHashMap<String, PlayerRecord>>() {}.type,
        { LinkedHashMap<String, PlayerRecord>() },
        ::normalized,
    )

    fun load() {
        file.load()
    }

    /** The player's record, created on first sight; the stored name follows the current profile name. */
    @Synchronized
    fun getOrCreate(player: class_3222): PlayerRecord {
        val uuid = player.method_5667().toString().lowercase()
        val name = player.method_7334().name
        val record = file.get().getOrPut(uuid) { PlayerRecord(uuid = uuid) }
        // A new record has no name yet, so this also saves it.
        if (record.name != name) {
            record.name = name
            save()
        }
        return record
    }

    fun get(uuid: String): PlayerRecord? = file.get()[uuid.lowercase()]

    fun all(): List<PlayerRecord> = file.get().values.toList()

    /** A blank or missing [badgeId] clears the assigned badge. */
    @Synchronized
    fun setRole(player: class_3222, role: LeagueRole, badgeId: String?) {
        val record = getOrCreate(player)
        record.role = role.id
        // Season badge ids are lower case, so the assigned one is too, or it would never match.
        record.assignedBadgeId = badgeId?.trim()?.lowercase()?.ifEmpty { null }
        save()
    }

    /** False when the player already holds this badge for the season; nothing is written then. */
    @Synchronized
    fun awardBadge(player: class_3222, seasonId: Int, badgeId: String): Boolean {
        if (!getOrCreate(player).badges.add(GymLeagueSeasonStore.badgeKey(seasonId, badgeId))) return false
        save()
        return true
    }

    fun hasBadge(record: PlayerRecord, seasonId: Int, badgeId: String): Boolean =
        GymLeagueSeasonStore.badgeKey(seasonId, badgeId) in record.badges

    /** Every badge key held for the season, including badges the season no longer defines. */
    fun badgeCount(record: PlayerRecord, seasonId: Int): Int =
        record.badges.count { it.startsWith("$seasonId:") }

    /** The [PlayerRecord.eliteFourDefeated] key for beating Elite Four member [uuid] in a season. */
    fun eliteFourKey(seasonId: Int, uuid: String): String = "$seasonId:${uuid.lowercase()}"

    /** The [PlayerRecord.eliteFourDefeated] key for beating champion [uuid] in a season. */
    fun championKey(seasonId: Int, uuid: String): String = "$seasonId:champion:${uuid.lowercase()}"

    /** Writes the whole store; callers that change a record's fields directly call this after. */
    @Synchronized
    fun save() {
        file.save(file.get())
    }

    /** Entries without a body are skipped; the key is the record's uuid whatever the body says. */
    private fun normalized(raw: LinkedHashMap<String, PlayerRecord>): LinkedHashMap<String, PlayerRecord> {
        val out = LinkedHashMap<String, PlayerRecord>()
        for ((key, record) in raw) {
            if (Objects.isNull(record)) continue
            record.uuid = key.lowercase()
            record.name = orDefault(record.name, "")
            record.role = LeagueRole.fromId(orDefault(record.role, "")).id
            record.badges = orDefault(record.badges, linkedSetOf())
            record.eliteFourDefeated = orDefault(record.eliteFourDefeated, linkedSetOf())
            out[record.uuid] = record
        }
        return out
    }
}
