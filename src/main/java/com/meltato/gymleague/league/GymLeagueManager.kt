/*
 * Challenges live in two maps. Requests sit in pendingChallenges, keyed by the challenger and
 * defender pair, until someone accepts them. Accepted ones move to activeMatches, keyed by
 * Cobblemon battle id, until the battle's victory event takes them out. Results are recorded only
 * after register has subscribed handleVictory. lockReasonFor gates each request against the active
 * season and the player records in GymLeaguePlayerStore. The same records feed leagueScore, and
 * incomingChallengesFor and activeMatchFor give views of both maps to outside callers.
 */
package com.meltato.gymleague.league

import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent
import com.cobblemon.mod.common.battles.BattleBuilder
import com.cobblemon.mod.common.util.getPlayer
import com.meltato.gymleague.command.GymLeaguePermissions
import com.meltato.gymleague.config.GymLeaguePlayerStore
import com.meltato.gymleague.config.GymLeaguePlayerStore.PlayerRecord
import com.meltato.gymleague.config.GymLeagueSeasonStore
import com.meltato.gymleague.network.OpenGymLeagueGuiPayload
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_2558
import net.minecraft.class_2561
import net.minecraft.class_3222
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Challenges against league staff, on the ZA Royale request flow: a request waits 120 s for the
 * defender's accept, an accepted one becomes a Cobblemon battle, and the battle's result is written
 * to the challenger's record.
 */
object GymLeagueManager {
    /**
     * A request stores currentTimeMillis plus this value as its expiry.
     */
    private const val REQUEST_TIMEOUT_MS = 120_000L

    /**
     * The role is taken when the request is made, so an accept uses the role the defender held
     * then.
     */
    private data class PendingChallenge(val challengerId: UUID, val challengerName: String, val defenderId: UUID, val targetRole: LeagueRole, val expiresAt: Long)

    /**
     * The season id is fixed at accept time, so a win credits the season that was active when the
     * battle began.
     */
    private data class ActiveMatch(val challengerId: UUID, val challengerName: String, val defenderId: UUID, val targetRole: LeagueRole, val seasonId: Int)

    /**
     * Views for outside callers: the role as its display name and UUIDs as strings.
     */
    data class IncomingChallenge(val challengerName: String, val challengerUuid: String, val targetRole: String, val secondsRemaining: Int)

    data class ActiveMatchView(val challengerName: String, val challengerUuid: String, val targetRole: String)

    /** Keyed by challenger, then defender, so each pair has one request at a time. */
    private val pendingChallenges = ConcurrentHashMap<Pair<UUID, UUID>, PendingChallenge>()
    /**
     * An entry leaves only when handleVictory sees a victory event for its battle id.
     */
    private val activeMatches = ConcurrentHashMap<UUID, ActiveMatch>()

    fun register() {
        /**
         * Battles that acceptChallenge did not start have no activeMatches entry and are ignored.
         */
        CobblemonEvents.BATTLE_VICTORY.subscribe { event -> handleVictory(event) }
    }

    /**
     * The checks run in order: an active season, a staff role for the defender, a lock reason,
     * then no unexpired duplicate. The first failure sends an error to the challenger and stops.
     */
    fun requestChallenge(challenger: class_3222, defender: class_3222) {
        val season = GymLeagueSeasonStore.activeSeason()
            ?: return error(challenger, "No active Gym League season.")
        val record = GymLeaguePlayerStore.getOrCreate(defender)
        val role = LeagueRole.fromId(record.role)
        if (role == LeagueRole.DEFAULT) return error(challenger, "${defender.method_7334().name} is not Gym League staff.")
        val lock = lockReasonFor(GymLeaguePlayerStore.getOrCreate(challenger), record, role, season, challenger.method_5667())
        if (lock.isNotBlank()) return error(challenger, lock)
        val key = challenger.method_5667() to defender.method_5667()
        // An expired request for the same pair counts as absent and is overwritten by the put
        // below.
        if ((pendingChallenges[key]?.expiresAt ?: 0L) > System.currentTimeMillis()) {
            return error(challenger, "You already challenged ${defender.method_7334().name}.")
        }
        pendingChallenges[key] = PendingChallenge(
            challenger.method_5667(), challenger.method_7334().name, defender.method_5667(), role,
            System.currentTimeMillis() + REQUEST_TIMEOUT_MS
        )
        challenger.method_43496(GymLeagueChatPalette.privateLiteral("Gym League challenge sent to ${defender.method_7334().name}."))
        // Clicking sends the accept command with the challenger's current name.
        val accept = class_2561.method_43470("[Accept]").method_27694 { style ->
            style.method_10958(class_2558(class_2558.class_2559.field_11750, "/gym accept ${challenger.method_7334().name}"))
        }
        defender.method_43496(
            GymLeagueChatPalette.privateLiteral("${challenger.method_7334().name} challenges you as ${role.displayName}. ")
                .method_10852(accept)
        )
    }

    fun acceptChallenge(defender: class_3222, challenger: class_3222) {
        // The request is removed before the expiry check, so an expired one is discarded as well
        // as refused.
        val request = pendingChallenges.remove(challenger.method_5667() to defender.method_5667())
            ?.takeIf { it.expiresAt > System.currentTimeMillis() }
            ?: return error(defender, "No Gym League challenge from ${challenger.method_7334().name}.")
        // The request is already gone here, so a challenger turned away for no season must ask
        // again.
        val seasonId = GymLeagueSeasonStore.activeSeason()?.id
            ?: return error(defender, "No active Gym League season.")
        // A match is stored only when the battle starts. On an error both players see it and
        // nothing is kept.
        BattleBuilder.pvp1v1(challenger, defender).ifSuccessful { battle ->
            activeMatches[battle.battleId] = ActiveMatch(request.challengerId, request.challengerName, defender.method_5667(), request.targetRole, seasonId)
            listOf(challenger, defender).forEach { it.method_43496(GymLeagueChatPalette.privateLiteral("Gym League battle started.")) }
        }.ifErrored { errored ->
            listOf(challenger, defender).forEach { error(it, "The Gym League battle could not start: $errored") }
        }
    }

    /** A challenger who wins takes the leader's badge, the Elite Four member's mark or the champion's. */
    private fun handleVictory(event: BattleVictoryEvent) {
        val match = activeMatches.remove(event.battle.battleId) ?: return
        // The challenger won if any winning actor lists their UUID.
        val challengerWon = event.winners.any { match.challengerId in it.playerUUIDs }
        val challenger = match.challengerId.getPlayer()
        val defender = match.defenderId.getPlayer()
        val defenderRecord = GymLeaguePlayerStore.get(match.defenderId.toString())
        val defenderName = defenderRecord?.name ?: "the defender"
        // An offline challenger or a missing defender record is reported as a defence, and nothing
        // is awarded.
        if (!challengerWon || challenger == null || defenderRecord == null) {
            challenger?.method_43496(GymLeagueChatPalette.privateLiteral("$defenderName defended their ${match.targetRole.displayName} title."))
            defender?.method_43496(GymLeagueChatPalette.privateLiteral("You defended your title against ${match.challengerName}."))
        } else {
            val result = when (match.targetRole) {
                LeagueRole.GYM_LEADER -> {
                    // The badge comes from the defender's record at victory time, not from the
                    // time of the request.
                    val badgeId = defenderRecord.assignedBadgeId
                    when {
                        badgeId == null -> "$defenderName has no badge assigned."
                        // awardBadge returns false for a badge already held, which leads to the
                        // "already hold" message.
                        GymLeaguePlayerStore.awardBadge(challenger, match.seasonId, badgeId) -> "You earned the ${badgeName(match.seasonId, badgeId)}!"
                        else -> "You already hold the ${badgeName(match.seasonId, badgeId)}."
                    }
                }
                LeagueRole.ELITE_FOUR -> {
                    // The set ignores a key that is already there, but the store is saved either
                    // way.
                    GymLeaguePlayerStore.getOrCreate(challenger).eliteFourDefeated += GymLeaguePlayerStore.eliteFourKey(match.seasonId, defenderRecord.uuid)
                    GymLeaguePlayerStore.save()
                    "You defeated Elite Four member $defenderName!"
                }
                LeagueRole.CHAMPION -> {
                    GymLeaguePlayerStore.getOrCreate(challenger).eliteFourDefeated += GymLeaguePlayerStore.championKey(match.seasonId, defenderRecord.uuid)
                    GymLeaguePlayerStore.save()
                    "You defeated Champion $defenderName!"
                }
                // No record changes for this role.
                LeagueRole.TRAINER -> "You won."
            }
            challenger.method_43496(GymLeagueChatPalette.privateLiteral(result))
            defender?.method_43496(GymLeagueChatPalette.privateLiteral("${match.challengerName} defeated you."))
        }
        // Only players whose client can receive the GUI payload get a refreshed state.
        listOfNotNull(challenger, defender)
            .filter { ServerPlayNetworking.canSend(it, OpenGymLeagueGuiPayload.TYPE) }
            .forEach { GymLeagueCommands.sendGuiState(it) }
    }

    /**
     * Falls back to the raw id when the season or the badge is not defined.
     */
    private fun badgeName(seasonId: Int, badgeId: String): String =
        GymLeagueSeasonStore.all().firstOrNull { it.id == seasonId }?.badges?.firstOrNull { it.id == badgeId }?.displayName ?: badgeId

    fun incomingChallengesFor(player: class_3222): List<IncomingChallenge> {
        val now = System.currentTimeMillis()
        return pendingChallenges.values
            .filter { it.defenderId == player.method_5667() && it.expiresAt > now }
            .map { IncomingChallenge(it.challengerName, it.challengerId.toString(), it.targetRole.displayName, (((it.expiresAt - now) + 999L) / 1000L).toInt()) }
            .sortedBy { it.secondsRemaining }
    }

    /**
     * If the player is in several matches, the one returned depends on the map's iteration order.
     */
    fun activeMatchFor(player: class_3222): ActiveMatchView? =
        activeMatches.values.firstOrNull { it.challengerId == player.method_5667() || it.defenderId == player.method_5667() }
            ?.let { ActiveMatchView(it.challengerName, it.challengerId.toString(), it.targetRole.displayName) }

    /** Blank when the viewer may challenge this trainer; otherwise why not. */
    fun lockReasonFor(viewerRecord: PlayerRecord, record: PlayerRecord, role: LeagueRole, season: GymLeagueSeasonStore.Season, viewerUuid: UUID): String {
        // Compared without case because stored uuids are lower case.
        if (record.uuid.equals(viewerUuid.toString(), ignoreCase = true)) return "You cannot challenge yourself."
        return when (role) {
            LeagueRole.GYM_LEADER -> {
                val badgeId = record.assignedBadgeId
                // A leader with no assigned badge can always be challenged.
                if (badgeId != null && GymLeaguePlayerStore.hasBadge(viewerRecord, season.id, badgeId)) "Badge already earned." else ""
            }
            LeagueRole.ELITE_FOUR -> when {
                // With 3 badges required and 2 held, the Elite Four stays locked.
                GymLeaguePlayerStore.badgeCount(viewerRecord, season.id) < season.requiredBadgesForEliteFour ->
                    "Requires ${season.requiredBadgesForEliteFour} badges."
                GymLeaguePlayerStore.eliteFourKey(season.id, record.uuid) in viewerRecord.eliteFourDefeated -> "Already defeated this season."
                else -> ""
            }
            LeagueRole.CHAMPION -> when {
                // Only current Elite Four holders count. With none, 0 < 0 is false, so the
                // champion is open at once.
                eliteFourDefeatedCount(viewerRecord, season.id) < eliteFourRecords().size -> "Defeat every Elite Four member first."
                // Any champion win this season locks every champion, not only the one that was
                // beaten.
                championDefeated(viewerRecord, season.id) -> "Champion already defeated this season."
                else -> ""
            }
            LeagueRole.TRAINER -> "Not Gym League staff."
        }
    }

    /**
     * Scans every stored record, offline players included, on each call.
     */
    fun eliteFourRecords(): List<PlayerRecord> =
        GymLeaguePlayerStore.all().filter { LeagueRole.fromId(it.role) == LeagueRole.ELITE_FOUR }

    fun eliteFourDefeatedCount(record: PlayerRecord, seasonId: Int): Int =
        eliteFourRecords().count { GymLeaguePlayerStore.eliteFourKey(seasonId, it.uuid) in record.eliteFourDefeated }

    /**
     * This prefix matches the championKey format for that season.
     */
    fun championDefeated(record: PlayerRecord, seasonId: Int): Boolean =
        record.eliteFourDefeated.any { it.startsWith("$seasonId:champion:") }

    /** Badges count 1, Elite Four wins 3 and the champion win 10. */
    fun leagueScore(record: PlayerRecord, seasonId: Int): Int =
        GymLeaguePlayerStore.badgeCount(record, seasonId) + 3 * eliteFourDefeatedCount(record, seasonId) +
            if (championDefeated(record, seasonId)) 10 else 0

    /**
     * Without a permission provider deciding the node, op level 2 is needed.
     */
    fun canSeeAdminPanel(player: class_3222): Boolean = GymLeaguePermissions.has(player, "gymleague.admin.panel", 2)

    /**
     * A separate node from the panel's, so seeing the panel and using admin actions can be granted
     * apart.
     */
    fun isAdminUnlocked(player: class_3222): Boolean = GymLeaguePermissions.has(player, "gymleague.admin.command", 2)

    /**
     * Shown only to this player, in the error colour.
     */
    private fun error(player: class_3222, message: String) {
        player.method_43496(GymLeagueChatPalette.errorLiteral(message))
    }
}
