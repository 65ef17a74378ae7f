/*
 * Runs rated ZA Royale duels: challenge requests that expire, an accept step that checks both
 * parties and starts a Cobblemon PvP battle at level 50, draw offers, and the scoring of each
 * result into points, streaks, histories, nametags and rank sync. All shared state sits in
 * concurrent maps keyed by player UUIDs or UUID pairs, and activeBattles is what marks a Cobblemon
 * battle as a ZA one. register() hooks commands, the server tick, login and logout, battle victory
 * and player death into this object. Every way a battle ends first removes its entry from
 * activeBattles, so a later event for the same battle finds nothing to score. The rematch
 * bookkeeping maps are written at the end of each scored outcome and read at the start of the next
 * one.
 */
package com.syvavik.duel

import com.cobblemon.mod.common.api.abilities.Abilities
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent
import com.cobblemon.mod.common.api.text.red
import com.cobblemon.mod.common.battles.BattleBuilder
import com.cobblemon.mod.common.battles.BattleFormat
import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.battles.BattleStartResult
import com.cobblemon.mod.common.battles.ErroredBattleStart
import com.cobblemon.mod.common.platform.events.PlatformEvents
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.util.getPlayer
import com.cobblemon.mod.common.util.isInBattle
import com.cobblemon.mod.common.util.party
import com.syvavik.api.SyvaVikDuelWinEvent
import com.syvavik.api.SyvaVikEvents
import com.syvavik.config.SyvaVikBanConfig
import com.syvavik.config.SyvaVikParticipantBanConfig
import com.syvavik.config.SyvaVikPointConfig
import com.syvavik.config.SyvaVikPointConfig.PointSettings
import com.syvavik.config.SyvaVikSettingsConfig
import com.syvavik.integration.SyvaVikLuckPermsIntegration
import com.syvavik.player.SyvaVikMatchHistoryEntry
import com.syvavik.player.SyvaVikPlayerData
import com.syvavik.player.SyvaVikPoints
import com.syvavik.player.SyvaVikRanks
import it.unimi.dsi.fastutil.ints.IntList
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.roundToInt
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1282
import net.minecraft.class_1671
import net.minecraft.class_1767
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2558
import net.minecraft.class_2561
import net.minecraft.class_2568
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_7923
import net.minecraft.class_9283
import net.minecraft.class_9284
import net.minecraft.class_9334
import net.minecraft.server.MinecraftServer
import org.slf4j.LoggerFactory

object SyvaVikDuelManager {
    private val duelLog = LoggerFactory.getLogger("syvavik/duel")
    /**
     * Requests are stamped with now + 120000 ms when created in requestDuel, so a challenge stays
     * open for two minutes unless accepted or swept by cleanupExpired.
     */
    private const val REQUEST_TIMEOUT_MS = 120_000L
    /**
     * Draw offers last 10 s; createDrawRequestMessage prints a fixed "(expires in 10s)", so
     * changing this value leaves that text out of step.
     */
    private const val DRAW_REQUEST_TIMEOUT_MS = 10_000L
    /** Min interval per sender between outgoing ZA Royale draw offers. */
    private const val DRAW_REOFFER_COOLDOWN_MS = 30_000L
    /** Exactly this many usable Pokemon in party for rated challenges (ZA Royale). */
    private const val REQUIRED_DUEL_PARTY_SIZE = 6

    /** Server ticks between nametag refreshes (with inactivity tick in END_SERVER_TICK). */
    private const val NAMETAG_REFRESH_INTERVAL_TICKS = 20 * 60
    /**
     * launchRankUpFireworks takes this many entries from a three-element offset list, so any value
     * above 3 still launches three rockets.
     */
    private const val RANK_UP_FIREWORK_COUNT = 3
    /** Rank index used when checking Z-rank hunter milestones (see [SyvaVikRanks]). */
    private const val Z_RANK_INDEX = 0

    /** Minimum (winnerRank − loserRank) required to record a Z-Rank Hunter win on the winner. */
    private const val Z_RANK_HUNTER_MIN_RANK_GAP = 8

    /**
     * Keyed by the ordered (sender, receiver) pair, not pairKey, so A→B and B→A challenges can
     * both be pending at once.
     */
    private val pendingRequests = ConcurrentHashMap<Pair<UUID, UUID>, DuelRequest>()
    /**
     * Keyed by the ordered (requester, opponent) pair; clearPendingDrawsInvolving removes both
     * directions when a battle ends.
     */
    private val pendingDrawRequests = ConcurrentHashMap<Pair<UUID, UUID>, DrawRequest>()
    /**
     * Cobblemon battle id to its two players; an entry is added only after a successful battle
     * start and removed by whichever end path (victory, disconnect, death, draw) runs first.
     */
    private val activeBattles = ConcurrentHashMap<UUID, DuelMatch>()
    /** Normalized player pair -> time (epoch ms) of their last ZA battle result (for rematch cooldown). */
    private val lastBattleAt = ConcurrentHashMap<Pair<UUID, UUID>, Long>()
    /** player -> their last ZA battle opponent (for consecutive rematch detection). */
    private val lastOpponent = ConcurrentHashMap<UUID, UUID>()
    /** normalized pair -> consecutive battle count (1 = first battle, 2 = immediate rematch, etc.). */
    private val consecutivePairCount = ConcurrentHashMap<Pair<UUID, UUID>, Int>()
    /** sender -> last time they sent a ZA draw offer (anti-spam). */
    private val lastDrawOfferAt = ConcurrentHashMap<UUID, Long>()

    /**
     * Sends the plain text to the player and returns it as the failure, so chat and the caller's
     * result carry the same wording.
     */
    private fun fail(player: class_3222, plain: String): DuelActionFailure {
        player.method_43496(SyvaVikChatPalette.privateLiteral(plain))
        return DuelActionFailure(plain)
    }

    /**
     * Used when the chat message is a styled component with a player name; the plain string is the
     * text form returned to the caller.
     */
    private fun failComponent(
        player: class_3222,
        component: class_2561,
        plain: String,
    ): DuelActionFailure {
        player.method_43496(component)
        return DuelActionFailure(plain)
    }

    /**
     * Expired requests that the once-per-second sweep has not removed yet are filtered out here,
     * and requests whose sender is offline are dropped, so the list only holds challenges the
     * receiver could still accept; results are ordered soonest-expiring first.
     */
    fun incomingChallengesFor(receiver: class_3222): List<IncomingChallenge> {
        val now = System.currentTimeMillis()
        val server = receiver.field_13995
        return pendingRequests.values
            .asSequence()
            .filter { it.receiverId == receiver.method_5667() && it.expiresAt > now }
            .mapNotNull { req ->
                val sender = server.method_3760().method_14602(req.senderId) ?: return@mapNotNull null
                // Rounds remaining time up to whole seconds: 1500 ms left gives (1500 + 999) /
                // 1000 = 2, and 1 ms left gives 1.
                val secondsLeft = (((req.expiresAt - now) + 999L) / 1000L).coerceAtLeast(1L).toInt()
                IncomingChallenge(
                    senderName = sender.method_7334().name,
                    duelType = req.duelType,
                    secondsRemaining = secondsLeft,
                )
            }
            .sortedBy { it.secondsRemaining }
            .toList()
    }

    /**
     * Returns at most one offer, the live one with the most time left, or null when none is live
     * or every requester is offline.
     */
    fun incomingDrawRequestFor(opponent: class_3222): IncomingDrawRequest? {
        val now = System.currentTimeMillis()
        val server = opponent.field_13995
        return pendingDrawRequests.values
            .asSequence()
            .filter { it.opponentId == opponent.method_5667() && it.expiresAt > now }
            .mapNotNull { req ->
                val requester = server.method_3760().method_14602(req.requesterId) ?: return@mapNotNull null
                // Same round-up as for challenges: 9001 ms left shows as 10 s.
                val secondsLeft = (((req.expiresAt - now) + 999L) / 1000L).coerceAtLeast(1L).toInt()
                IncomingDrawRequest(
                    requesterName = requester.method_7334().name,
                    secondsRemaining = secondsLeft,
                )
            }
            .maxByOrNull { it.secondsRemaining }
    }

    /**
     * Linear scan over active ZA matches; a Cobblemon battle that was never registered here does
     * not count.
     */
    fun isInZaBattle(player: class_3222): Boolean {
        return activeBattles.values.any { it.player1Id == player.method_5667() || it.player2Id == player.method_5667() }
    }

    /**
     * The viewer is treated as receiver for the accept check and as sender for the challenge
     * check; a live acceptable challenge from the target wins over offering a new one, and any
     * refusal from both checks yields "hidden".
     */
    fun playerInteractionState(viewer: class_3222, target: class_3222): String {
        val acceptGate = canAcceptDuelFromWheel(viewer, target)
        if (acceptGate == null) {
            return "accept_available"
        }
        val sendGate = canRequestDuelFromWheel(viewer, target)
        return if (sendGate == null) {
            "challenge_available"
        } else {
            "hidden"
        }
    }

    fun register() {
        // Each callback is added to a global event, so calling register more than once would run
        // every handler that many times.
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ ->
            SyvaVikDuelCommands.register(dispatcher)
        }
        ServerTickEvents.END_SERVER_TICK.register { server ->
            if (server.method_3780() % 20 == 0) {
                cleanupExpired(server)
            }
            // Decay and the nametag refresh share one interval and run in this order within the
            // same tick, so the refresh sees points already reduced by decay.
            if (server.method_3780() % NAMETAG_REFRESH_INTERVAL_TICKS == 0) {
                applyDecayForOnlinePlayers(server)
            }
            if (server.method_3780() % NAMETAG_REFRESH_INTERVAL_TICKS == 0) {
                SyvaVikNametagManager.refreshAll(server)
            }
        }
        // On login the rank is synced, decay for the time spent offline is applied, then the
        // nametag is set.
        PlatformEvents.SERVER_PLAYER_LOGIN.subscribe { event ->
            SyvaVikLuckPermsIntegration.syncRank(event.player)
            applyDecayIfNeeded(event.player, System.currentTimeMillis())
            SyvaVikNametagManager.applyRecordNametag(event.player)
        }
        // A logout during a ZA battle counts as a forfeit through handleDisconnect.
        PlatformEvents.SERVER_PLAYER_LOGOUT.subscribe { event ->
            handleDisconnect(event.player)
        }
        CobblemonEvents.BATTLE_VICTORY.subscribe { event -> handleVictory(event) }
        // The handler always returns true, so it never cancels a death; it only scores a ZA battle
        // the dead player was in.
        ServerLivingEntityEvents.ALLOW_DEATH.register { entity, damageSource, _ ->
            if (entity is class_3222) {
                handlePlayerDeathDuringZa(entity, damageSource)
            }
            true
        }
    }
    /**
     * Actions return null on success and this on failure; the message is the plain-text form of
     * what the player was told.
     */
    data class DuelActionFailure(val message: String)

    data class IncomingChallenge(
        val senderName: String,
        val duelType: DuelType,
        val secondsRemaining: Int,
    )
    data class IncomingDrawRequest(
        val requesterName: String,
        val secondsRemaining: Int,
    )

    /**
     * Checks run in a fixed order and the first failure messages the sender and returns;
     * canRequestDuelFromWheel repeats the same order for the UI, so changes to one need the same
     * change in the other. Only when all pass is a request stored and both players told.
     */
    fun requestDuel(sender: class_3222, receiver: class_3222, duelType: DuelType): DuelActionFailure? {
        if (sender.method_5667() == receiver.method_5667()) {
            return fail(sender, "You cannot challenge yourself.")
        }
        if (SyvaVikParticipantBanConfig.isBanned(sender.method_5667())) {
            return fail(sender, "You cannot participate in ZA Royale duels.")
        }
        if (SyvaVikParticipantBanConfig.isBanned(receiver.method_5667())) {
            val msg = SyvaVikChatPalette.privateLiteral("")
                .method_10852(nameComponent(receiver))
                .method_10852(SyvaVikChatPalette.privateLiteral(" cannot participate in ZA Royale duels."))
            return failComponent(sender, msg, "${receiver.method_7334().name} cannot participate in ZA Royale duels.")
        }
        if (!SyvaVikPoints.getData(receiver).acceptIncomingChallenges) {
            val msg = SyvaVikChatPalette.privateLiteral("")
                .method_10852(nameComponent(receiver))
                .method_10852(SyvaVikChatPalette.privateLiteral(" is not accepting ZA Royale challenges right now."))
            return failComponent(
                sender,
                msg,
                "${receiver.method_7334().name} is not accepting ZA Royale challenges right now.",
            )
        }
        /**
         * Both players need a full party; the second call passes the sender as viewer so the
         * refusal names the receiver in third person.
         */
        fullPartyRequirementMessage(sender, sender)?.let { return fail(sender, it) }
        fullPartyRequirementMessage(receiver, sender)?.let { return fail(sender, it) }
        if (isBusy(sender)) {
            return fail(sender, "You are busy and cannot start a ZA challenge right now.")
        }
        if (isBusy(receiver)) {
            val msg = SyvaVikChatPalette.privateLiteral("")
                .method_10852(nameComponent(receiver))
                .method_10852(SyvaVikChatPalette.privateLiteral(" is busy and cannot start a ZA challenge right now."))
            return failComponent(
                sender,
                msg,
                "${receiver.method_7334().name} is busy and cannot start a ZA challenge right now.",
            )
        }
        if (!isWithinRange(sender, receiver)) {
            return fail(sender, "You must be within ${formattedRange()} blocks to issue a challenge.")
        }
        /**
         * lastBattleAt uses a normalized pair, so the cooldown blocks the pair whichever of them
         * challenges.
         */
        if (isOnCooldown(sender.method_5667(), receiver.method_5667())) {
            return fail(
                sender,
                "You must wait ${formatRemainingCooldown(sender.method_5667(), receiver.method_5667())} before battling that player again.",
            )
        }

        val now = System.currentTimeMillis()
        val key = sender.method_5667() to receiver.method_5667()
        val existing = pendingRequests[key]
        /**
         * An expired request that has not been swept yet does not block; it is overwritten by the
         * new request below.
         */
        if (existing != null && existing.expiresAt > now) {
            val remainingMs = (existing.expiresAt - now).coerceAtLeast(0L)
            // Same round-up to whole seconds: 60500 ms remaining prints as 61s.
            val remainingSeconds = ((remainingMs + 999L) / 1000L).coerceAtLeast(1L)
            val msg = SyvaVikChatPalette.privateLiteral("You already have a pending ZA Royale challenge to ")
                .method_10852(nameComponent(receiver))
                .method_10852(SyvaVikChatPalette.privateLiteral(" (expires in ${remainingSeconds}s)."))
            return failComponent(
                sender,
                msg,
                "You already have a pending ZA Royale challenge to ${receiver.method_7334().name} " +
                    "(expires in ${remainingSeconds}s).",
            )
        }

        /**
         * The chosen duel type is stored with the request and decides the battle format when it is
         * accepted.
         */
        pendingRequests[key] = DuelRequest(sender.method_5667(), receiver.method_5667(), now + REQUEST_TIMEOUT_MS, duelType)
        sender.method_43496(
            SyvaVikChatPalette.privateLiteral("ZA Royale challenge request sent to ")
                .method_10852(nameComponent(receiver))
                .method_10852(SyvaVikChatPalette.privateLiteral(".")),
        )
        /**
         * The receiver gets the clickable challenge; the sender got the plain confirmation just
         * above.
         */
        receiver.method_43496(createRequestMessage(sender, duelType))
        return null
    }

    /**
     * Re-runs the request checks at accept time, since parties, bans, distance and battles may
     * have changed since the challenge. Failures from bans or expiry drop the request, while
     * party, busy, range, cooldown and ban-list failures leave it pending so it can be retried
     * before it expires.
     */
    fun acceptDuel(receiver: class_3222, sender: class_3222): DuelActionFailure? {
        val key = sender.method_5667() to receiver.method_5667()
        val request = pendingRequests[key]
            ?: run {
                val msg = SyvaVikChatPalette.privateLiteral("No ZA Royale challenge request from ")
                    .method_10852(nameComponent(sender))
                    .method_10852(SyvaVikChatPalette.privateLiteral("."))
                return failComponent(
                    receiver,
                    msg,
                    "No ZA Royale challenge request from ${sender.method_7334().name}.",
                )
            }
        // Expired requests are removed here and both players are notified through notifyExpired
        // rather than through fail.
        if (request.expiresAt <= System.currentTimeMillis()) {
            pendingRequests.remove(key)
            notifyExpired(receiver.field_13995, request)
            return DuelActionFailure("That ZA Royale challenge request has expired.")
        }
        // A banned receiver or sender cancels the request outright and both sides are told.
        if (SyvaVikParticipantBanConfig.isBanned(receiver.method_5667())) {
            pendingRequests.remove(key)
            receiver.method_43496(SyvaVikChatPalette.privateLiteral("You cannot participate in ZA Royale duels."))
            sender.method_43496(
                SyvaVikChatPalette.privateLiteral("Your ZA Royale challenge to ")
                    .method_10852(nameComponent(receiver))
                    .method_10852(
                        SyvaVikChatPalette.privateLiteral(
                            " was cancelled: they cannot participate in ZA Royale duels.",
                        ),
                    ),
            )
            return DuelActionFailure("You cannot participate in ZA Royale duels.")
        }
        if (SyvaVikParticipantBanConfig.isBanned(sender.method_5667())) {
            pendingRequests.remove(key)
            receiver.method_43496(
                SyvaVikChatPalette.privateLiteral("")
                    .method_10852(nameComponent(sender))
                    .method_10852(SyvaVikChatPalette.privateLiteral(" cannot participate in ZA Royale duels.")),
            )
            sender.method_43496(
                SyvaVikChatPalette.privateLiteral(
                    "Your ZA Royale challenge was cancelled: you cannot participate in ZA Royale duels.",
                ),
            )
            return DuelActionFailure("${sender.method_7334().name} cannot participate in ZA Royale duels.")
        }
        // The receiver's own party is checked first, with first-person wording.
        fullPartyRequirementMessage(receiver, receiver)?.let { return fail(receiver, it) }
        // When the sender's party is wrong, the receiver gets the third-person refusal and the
        // sender, if online as passed in, separately gets the first-person version of the same
        // problem.
        fullPartyRequirementMessage(sender, receiver)?.let { senderPartyMsg ->
            fullPartyRequirementMessage(sender, sender)?.let { m ->
                sender.method_43496(SyvaVikChatPalette.privateLiteral(m))
            }
            return fail(
                receiver,
                senderPartyMsg,
            )
        }
        if (isBusy(sender)) {
            val msg = SyvaVikChatPalette.privateLiteral("")
                .method_10852(nameComponent(sender))
                .method_10852(SyvaVikChatPalette.privateLiteral(" is busy and cannot start a ZA challenge right now."))
            return failComponent(
                receiver,
                msg,
                "${sender.method_7334().name} is busy and cannot start a ZA challenge right now.",
            )
        }
        if (isBusy(receiver)) {
            return fail(receiver, "You are busy and cannot start a ZA challenge right now.")
        }
        if (!isWithinRange(sender, receiver)) {
            return fail(receiver, "You must be within ${formattedRange()} blocks to accept a challenge.")
        }
        if (isOnCooldown(sender.method_5667(), receiver.method_5667())) {
            return fail(
                receiver,
                "You must wait ${formatRemainingCooldown(sender.method_5667(), receiver.method_5667())} before battling that player again.",
            )
        }
        // Group limits on restricted Pokémon only apply when the legendary ban list is switched
        // on; violations from both players are gathered before any message is sent.
        if (SyvaVikBanConfig.useLegendaryBanList()) {
            val legendaryViolations = checkLegendaryPartyLimit(sender, receiver)
            if (legendaryViolations.isNotEmpty()) {
                val summary = sendLegendaryLimitFailureMessages(
                    sender = sender,
                    receiver = receiver,
                    violations = legendaryViolations,
                )
                return DuelActionFailure(summary)
            }
        }
        // Species, move, ability and item ban lists are checked on every accept, independent of
        // the legendary toggle.
        val configBanCheck = checkConfigBanParty(sender = sender, receiver = receiver)
        if (configBanCheck.hasViolations()) {
            val summary = sendBanFailureMessages(
                sender = sender,
                receiver = receiver,
                result = configBanCheck,
            )
            return DuelActionFailure(summary)
        }

        // The request is removed only once every check has passed, just before the battle is
        // built.
        pendingRequests.remove(key)
        // The enum's format is not changed; the battle uses a copy of it with adjustLevel set to
        // 50.
        val formatWithLevel50 = request.duelType.format.copy(adjustLevel = 50)
        var duelFailure: DuelActionFailure? = null
        // The receiver is passed to pvp1v1 first, while DuelMatch records the challenger as
        // player1; nothing here depends on the two orders matching.
        val result: BattleStartResult = BattleBuilder.pvp1v1(receiver, sender, battleFormat = formatWithLevel50)
        // Only a successful start registers the match, so an errored start leaves no active battle
        // and, with the request already removed, the sender has to challenge again.
        result.ifSuccessful { battle ->
            activeBattles[battle.battleId] = DuelMatch(player1Id = sender.method_5667(), player2Id = receiver.method_5667())
            sender.method_43496(SyvaVikChatPalette.privateLiteral("ZA Royale challenge accepted."))
            receiver.method_43496(SyvaVikChatPalette.privateLiteral("ZA Royale challenge accepted."))
        }.ifErrored { errors: ErroredBattleStart ->
            errors.sendTo(listOf(sender, receiver)) { text -> text.red() }
            // The failure is captured in a local var from inside the lambda because ifErrored
            // cannot return from acceptDuel.
            duelFailure = DuelActionFailure("Cobblemon rejected the battle setup. Check your party and try again.")
        }
        return duelFailure
    }

    /** When true, other players can send this player ZA Royale challenge requests. */
    fun isAcceptingChallenges(player: class_3222): Boolean =
        SyvaVikPoints.getData(player).acceptIncomingChallenges

    /**
     * Saves immediately and returns the stored flag, which requestDuel and the wheel check read on
     * the receiver.
     */
    fun setAcceptingChallenges(player: class_3222, accepting: Boolean): Boolean {
        val data = SyvaVikPoints.getData(player)
        data.acceptIncomingChallenges = accepting
        SyvaVikPoints.save(player)
        return data.acceptIncomingChallenges
    }

    /**
     * Preflight mirror of [requestDuel] used by the wheel UI.
     * Returns null when the action should appear enabled.
     */
    private fun canRequestDuelFromWheel(sender: class_3222, receiver: class_3222): String? {
        // Same checks and order as requestDuel but without sending any message; the text returned
        // for a pending request omits the seconds remaining.
        if (sender.method_5667() == receiver.method_5667()) return "You cannot challenge yourself."
        if (SyvaVikParticipantBanConfig.isBanned(sender.method_5667())) return "You cannot participate in ZA Royale duels."
        if (SyvaVikParticipantBanConfig.isBanned(receiver.method_5667())) {
            return "${receiver.method_7334().name} cannot participate in ZA Royale duels."
        }
        if (!SyvaVikPoints.getData(receiver).acceptIncomingChallenges) {
            return "${receiver.method_7334().name} is not accepting ZA Royale challenges right now."
        }
        fullPartyRequirementMessage(sender, sender)?.let { return it }
        fullPartyRequirementMessage(receiver, sender)?.let { return it }
        if (isBusy(sender)) return "You are busy and cannot start a ZA challenge right now."
        if (isBusy(receiver)) {
            return "${receiver.method_7334().name} is busy and cannot start a ZA challenge right now."
        }
        if (!isWithinRange(sender, receiver)) return "You must be within ${formattedRange()} blocks to issue a challenge."
        if (isOnCooldown(sender.method_5667(), receiver.method_5667())) {
            return "You must wait ${formatRemainingCooldown(sender.method_5667(), receiver.method_5667())} before battling that player again."
        }
        // Looks up the ordered sender→receiver key, so a pending challenge in the other direction
        // does not block this one.
        val existing = pendingRequests[sender.method_5667() to receiver.method_5667()]
        if (existing != null && existing.expiresAt > System.currentTimeMillis()) {
            return "You already have a pending ZA Royale challenge to ${receiver.method_7334().name}."
        }
        return null
    }

    /**
     * Preflight mirror of [acceptDuel] used by the wheel UI.
     * Returns null when the action should appear enabled.
     */
    private fun canAcceptDuelFromWheel(receiver: class_3222, sender: class_3222): String? {
        // Mirrors acceptDuel up to the cooldown check and returns the first refusal text, or null
        // when accept should be offered.
        val request = pendingRequests[sender.method_5667() to receiver.method_5667()]
            ?: return "No ZA Royale challenge request from ${sender.method_7334().name}."
        if (request.expiresAt <= System.currentTimeMillis()) return "That ZA Royale challenge request has expired."
        if (SyvaVikParticipantBanConfig.isBanned(receiver.method_5667())) return "You cannot participate in ZA Royale duels."
        if (SyvaVikParticipantBanConfig.isBanned(sender.method_5667())) {
            return "${sender.method_7334().name} cannot participate in ZA Royale duels."
        }
        fullPartyRequirementMessage(receiver, receiver)?.let { return it }
        fullPartyRequirementMessage(sender, receiver)?.let { return it }
        if (isBusy(sender)) return "${sender.method_7334().name} is busy and cannot start a ZA challenge right now."
        if (isBusy(receiver)) return "You are busy and cannot start a ZA challenge right now."
        if (!isWithinRange(sender, receiver)) return "You must be within ${formattedRange()} blocks to accept a challenge."
        if (isOnCooldown(sender.method_5667(), receiver.method_5667())) {
            return "You must wait ${formatRemainingCooldown(sender.method_5667(), receiver.method_5667())} before battling that player again."
        }
        return null
    }

    /** Offers a draw in the active ZA battle (10s accept window). */
    fun requestDraw(requester: class_3222): DuelActionFailure? {
        // Only battles registered in activeBattles qualify, so a player in an ordinary Cobblemon
        // battle is refused here.
        val matchEntry = activeBattles.entries.firstOrNull {
            it.value.player1Id == requester.method_5667() || it.value.player2Id == requester.method_5667()
        } ?: return fail(
            requester,
            "You can only offer a draw while you are in a ZA Royale battle (not other Cobblemon battles).",
        )
        // The opponent is whichever of the two match slots is not the requester.
        val opponentId = if (matchEntry.value.player1Id == requester.method_5667()) {
            matchEntry.value.player2Id
        } else {
            matchEntry.value.player1Id
        }
        // An offline opponent cannot receive an offer, so nothing is stored.
        val opponent = requester.field_13995.method_3760().method_14602(opponentId)
            ?: return fail(requester, "Your opponent is not online.")
        if (SyvaVikParticipantBanConfig.isBanned(requester.method_5667())) {
            return fail(requester, "You cannot participate in ZA Royale duels.")
        }
        if (SyvaVikParticipantBanConfig.isBanned(opponent.method_5667())) {
            val msg = SyvaVikChatPalette.privateLiteral("")
                .method_10852(nameComponent(opponent))
                .method_10852(SyvaVikChatPalette.privateLiteral(" cannot participate in ZA Royale duels."))
            return failComponent(
                requester,
                msg,
                "${opponent.method_7334().name} cannot participate in ZA Royale duels.",
            )
        }
        if (!isWithinRange(requester, opponent)) {
            return fail(requester, "You must be within ${formattedRange()} blocks to offer a draw.")
        }
        val now = System.currentTimeMillis()
        val key = requester.method_5667() to opponent.method_5667()
        val existing = pendingDrawRequests[key]
        // A live offer to the same opponent blocks a repeat; an expired, unswept one is
        // overwritten below.
        if (existing != null && existing.expiresAt > now) {
            val msg = SyvaVikChatPalette.privateLiteral("ZA Royale draw offer already sent to ")
                .method_10852(nameComponent(opponent))
                .method_10852(SyvaVikChatPalette.privateLiteral("."))
            return failComponent(
                requester,
                msg,
                "ZA Royale draw offer already sent to ${opponent.method_7334().name}.",
            )
        }
        // The re-offer cooldown is per sender, not per pair: an offer at time t retried at t +
        // 12500 ms has sinceLast 12500, so remaining is (30000 − 12500 + 999) / 1000 = 18 s.
        val lastOffer = lastDrawOfferAt[requester.method_5667()]
        if (lastOffer != null) {
            val sinceLast = now - lastOffer
            if (sinceLast < DRAW_REOFFER_COOLDOWN_MS) {
                val remainingSeconds = ((DRAW_REOFFER_COOLDOWN_MS - sinceLast + 999L) / 1000L).coerceAtLeast(1L)
                return fail(
                    requester,
                    "You must wait ${remainingSeconds}s before offering another ZA Royale draw.",
                )
            }
        }
        // The timestamp is only written when an offer is actually sent, so refused attempts do not
        // restart the cooldown.
        lastDrawOfferAt[requester.method_5667()] = now
        pendingDrawRequests[key] = DrawRequest(requester.method_5667(), opponent.method_5667(), now + DRAW_REQUEST_TIMEOUT_MS)
        requester.method_43496(
            SyvaVikChatPalette.privateLiteral("ZA Royale draw offer sent to ")
                .method_10852(nameComponent(opponent))
                .method_10852(SyvaVikChatPalette.privateLiteral(".")),
        )
        opponent.method_43496(createDrawRequestMessage(requester))
        return null
    }

    /**
     * Collects every stored offer aimed at the accepter, expired or not; since all offers share
     * the same timeout, the largest expiresAt is the most recent offer. The "/za draw accept"
     * button carries no name, so this choice decides which offer is taken.
     */
    fun acceptDraw(accepter: class_3222): DuelActionFailure? {
        val now = System.currentTimeMillis()
        val offers = pendingDrawRequests.entries.filter { it.value.opponentId == accepter.method_5667() }
        val entry = when (offers.size) {
            0 -> return fail(accepter, "No pending ZA Royale draw offer to accept.")
            1 -> offers.first()
            else -> {
                duelLog.warn(
                    "ZA draw: {} had {} simultaneous draw offers; accepting the newest.",
                    accepter.method_5667(),
                    offers.size,
                )
                offers.maxByOrNull { it.value.expiresAt }!!
            }
        }
        val key = entry.key
        val request = entry.value
        // An expired offer is dropped and both players are told, without touching the battle.
        if (request.expiresAt <= now) {
            pendingDrawRequests.remove(key)
            notifyDrawExpired(accepter.field_13995, request)
            return DuelActionFailure("That ZA Royale draw offer expired.")
        }
        // A requester who went offline invalidates the offer.
        val requester = accepter.field_13995.method_3760().method_14602(request.requesterId)
            ?: run {
                pendingDrawRequests.remove(key)
                return fail(accepter, "That draw offer is no longer valid.")
            }
        // The offer is only valid while the two players still share a registered ZA battle;
        // otherwise it belongs to a battle that already ended.
        val matchEntry = activeBattles.entries.firstOrNull {
            (it.value.player1Id == requester.method_5667() && it.value.player2Id == accepter.method_5667()) ||
                (it.value.player2Id == requester.method_5667() && it.value.player1Id == accepter.method_5667())
        } ?: run {
            pendingDrawRequests.remove(key)
            return fail(accepter, "That draw offer is no longer valid.")
        }
        // A range failure keeps the offer, so it can still be accepted within its 10 s if the
        // players move closer.
        if (!isWithinRange(requester, accepter)) {
            return fail(accepter, "You must be within ${formattedRange()} blocks to accept a draw.")
        }
        val battleId = matchEntry.key
        // The match is removed from activeBattles before the battle is stopped, so if stopping it
        // leads to a victory event, handleVictory finds no match and scores nothing.
        pendingDrawRequests.remove(key)
        clearPendingDrawsInvolving(requester.method_5667(), accepter.method_5667())
        activeBattles.remove(battleId)
        val battle = BattleRegistry.getBattle(battleId)
        if (battle == null) {
            duelLog.warn(
                "ZA draw: no Cobblemon battle for battleId {} (players {}, {})",
                battleId,
                requester.method_5667(),
                accepter.method_5667(),
            )
        } else {
            battle.stop()
        }
        // Neither points nor lastBattleAt, lastOpponent or consecutivePairCount are touched, so a
        // draw adds no rematch cooldown and does not extend the pair's consecutive count.
        val drawMsg = SyvaVikChatPalette.privateLiteral(
            "ZA Royale battle ended in a mutual draw. No rank points were changed.",
        )
        requester.method_43496(drawMsg)
        accepter.method_43496(drawMsg)
        return null
    }

    /** Removes the rematch cooldown for this pair. */
    fun clearRematchCooldown(player1Id: UUID, player2Id: UUID): Boolean {
        // Returns true only if a cooldown entry existed; lastOpponent and consecutivePairCount
        // stay, so the next battle between the pair still gets the consecutive-rematch reduction.
        return lastBattleAt.remove(pairKey(player1Id, player2Id)) != null
    }

    /**
     * True only while the battle id is registered, i.e. between a successful accept and the first
     * end path that removes it.
     */
    fun isZaBattle(battleId: UUID): Boolean = activeBattles.containsKey(battleId)

    private fun handleVictory(event: BattleVictoryEvent) {
        // remove both filters out non-ZA battles and claims the match, so a later disconnect or
        // death for the same battle finds nothing.
        val match = activeBattles.remove(event.battle.battleId) ?: return
        clearPendingDrawsInvolving(match.player1Id, match.player2Id)
        // If neither player is among the winners, the match is already removed and no points
        // change.
        val winnerId = when {
            event.winners.any { it.uuid == match.player1Id } -> match.player1Id
            event.winners.any { it.uuid == match.player2Id } -> match.player2Id
            else -> return
        }
        val loserId = if (winnerId == match.player1Id) match.player2Id else match.player1Id
        // If either player is offline when the victory fires, nothing is scored even though the
        // match is gone.
        val winner = winnerId.getPlayer() ?: return
        val loser = loserId.getPlayer() ?: return
        // A winner or loser whose method_5805 check fails is passed as the first, dead argument of
        // the mutual-loss path; only when both pass is a normal win applied.
        if (!loser.method_5805()) {
            applyMutualLossOutcome(loser, winner)
        } else if (!winner.method_5805()) {
            applyMutualLossOutcome(winner, loser)
        } else {
            applyOutcome(winner, loser)
        }
    }

    /**
     * Applies a forfeit/loss for the leaver if they were in a ZA Royale battle when they disconnected.
     * Mirrors [handlePlayerDeathDuringZa].
     */
    private fun handleDisconnect(player: class_3222) {
        // The nametag entry is forgotten first and again after scoring, so it is cleared even when
        // the player had no ZA match.
        SyvaVikNametagManager.forget(player)
        val matchEntry = activeBattles.entries.firstOrNull {
            it.value.player1Id == player.method_5667() || it.value.player2Id == player.method_5667()
        } ?: return

        val match = matchEntry.value
        // Removing the match before stopping the battle keeps any victory event from the stop from
        // scoring the battle a second time.
        activeBattles.remove(matchEntry.key)
        clearPendingDrawsInvolving(match.player1Id, match.player2Id)

        // A failure to stop the battle is logged and does not prevent the forfeit from being
        // scored.
        runCatching {
            BattleRegistry.getBattle(matchEntry.key)?.stop()
        }.onFailure {
            duelLog.warn("ZA disconnect: failed to stop battle {} for {}", matchEntry.key, player.method_5667(), it)
        }

        val winnerId = if (match.player1Id == player.method_5667()) match.player2Id else match.player1Id
        // With the opponent offline too, the match is dropped and nobody's points change.
        val winner = player.field_13995.method_3760().method_14602(winnerId) ?: return

        // Scoring runs inside runCatching so an exception in point or reward code is logged
        // instead of escaping the logout handler.
        runCatching {
            applyOutcome(winner = winner, loser = player)
        }.onFailure {
            duelLog.warn("ZA disconnect: failed to apply forfeit outcome for {}", player.method_5667(), it)
        }.also {
            SyvaVikNametagManager.forget(player)
        }
    }

    private fun handlePlayerDeathDuringZa(dead: class_3222, damageSource: class_1282) {
        // Death in a registered ZA battle ends it: if the opponent dealt the killing damage both
        // players take a loss, any other death gives the survivor a normal win, and an offline
        // opponent means only the dead player is penalized.
        val matchEntry = activeBattles.entries.firstOrNull {
            it.value.player1Id == dead.method_5667() || it.value.player2Id == dead.method_5667()
        } ?: return
        // Removed before stopping the battle, for the same single-scoring reason as in
        // handleDisconnect.
        activeBattles.remove(matchEntry.key)
        val match = matchEntry.value
        clearPendingDrawsInvolving(match.player1Id, match.player2Id)

        runCatching {
            BattleRegistry.getBattle(matchEntry.key)?.stop()
        }.onFailure {
            duelLog.warn("ZA death: failed to stop battle {} for {}", matchEntry.key, dead.method_5667(), it)
        }

        val otherId = if (match.player1Id == dead.method_5667()) match.player2Id else match.player1Id
        val other = dead.field_13995.method_3760().method_14602(otherId)
        val attacker = damageSource.method_5529()
        // Only a direct kill whose attacker is the match opponent counts; deaths from mobs, the
        // environment or third players fall to the normal-win branch.
        val killedByOpponent = attacker is class_3222 && attacker.method_5667() == otherId

        if (other == null) {
            applyMutualLossDeadPlayerOnly(dead, otherId)
            return
        }
        if (killedByOpponent) {
            applyMutualLossOutcome(dead, other)
        } else {
            applyOutcome(winner = other, loser = dead)
        }
    }

    /**
     * Death ends the duel with no winner: both players lose (same broad penalty style as a loss vs. that opponent),
     * and each player's streak/history records a loss — not a draw counter, not a win for anyone.
     */
    private fun applyMutualLossOutcome(dead: class_3222, survivor: class_3222) {
        // Both players lose points, each sized as if they had lost to the other, and each gets a
        // loss in streaks and history; no one is credited a win.
        val settings = SyvaVikSettingsConfig.get()
        val pointSettings = SyvaVikPointConfig.get()
        val now = System.currentTimeMillis()
        val pair = pairKey(dead.method_5667(), survivor.method_5667())
        // The battle only counts as consecutive when each player's recorded last opponent is the
        // other; e.g. a stored count of 2 for the pair makes this battle 3, otherwise it starts
        // over at 1.
        val streakForThisBattle =
            if (lastOpponent[dead.method_5667()] == survivor.method_5667() && lastOpponent[survivor.method_5667()] == dead.method_5667()) {
                (consecutivePairCount[pair] ?: 1) + 1
            } else {
                1
            }
        val consecutiveMultiplier = consecutiveRematchMultiplier(streakForThisBattle, pointSettings)

        val deadData = SyvaVikPoints.getData(dead)
        val survivorData = SyvaVikPoints.getData(survivor)
        val deadRankBefore = SyvaVikRanks.rankIndex(deadData.points)
        val survivorRankBefore = SyvaVikRanks.rankIndex(survivorData.points)
        // Each side's multiplier is computed against the other's rank, so the higher-ranked player
        // gets the favorite loss multiplier and the lower-ranked one the underdog reduction, both
        // then scaled by the rematch multiplier.
        val deadMult = lossMultiplierForLoser(deadRankBefore, survivorRankBefore, pointSettings) * consecutiveMultiplier
        val survivorMult = lossMultiplierForLoser(survivorRankBefore, deadRankBefore, pointSettings) * consecutiveMultiplier
        // The loss is floored at minimumLossPoints, so even a multiplier of 0 costs at least that
        // many points.
        val deadLossPoints =
            SyvaVikRanks.pointsDelta(pointSettings.basePoints, deadMult).coerceAtLeast(pointSettings.minimumLossPoints)
        val survivorLossPoints =
            SyvaVikRanks.pointsDelta(pointSettings.basePoints, survivorMult).coerceAtLeast(pointSettings.minimumLossPoints)

        deadData.points = SyvaVikRanks.clampPoints(deadData.points - deadLossPoints)
        survivorData.points = SyvaVikRanks.clampPoints(survivorData.points - survivorLossPoints)
        deadData.zaBattles++
        survivorData.zaBattles++
        deadData.zaLosses++
        survivorData.zaLosses++
        deadData.winStreak = 0
        survivorData.winStreak = 0
        deadData.winStreakZRankWins = 0
        survivorData.winStreakZRankWins = 0
        deadData.lossStreak++
        survivorData.lossStreak++
        deadData.lastZaBattleEpochMs = now
        survivorData.lastZaBattleEpochMs = now
        // Both duelHistory entries are false, which lowers each player's future momentum bonus;
        // the match history marks the outcome as "mutual_loss".
        pushDuelResult(
            data = deadData,
            won = false,
            pointSettings = pointSettings,
            opponentId = survivor.method_5667(),
            opponentName = survivor.method_7334().name,
            outcome = "mutual_loss",
            pointsDelta = -deadLossPoints,
            occurredAtEpochMs = now,
        )
        pushDuelResult(
            data = survivorData,
            won = false,
            pointSettings = pointSettings,
            opponentId = dead.method_5667(),
            opponentName = dead.method_7334().name,
            outcome = "mutual_loss",
            pointsDelta = -survivorLossPoints,
            occurredAtEpochMs = now,
        )
        // Data is saved before the leaderboard cache is invalidated and nametags refreshed, so
        // those read the new points.
        SyvaVikPoints.save(dead)
        SyvaVikPoints.save(survivor)
        SyvaVikLeaderboardCache.invalidate()
        SyvaVikNametagManager.applyRecordNametag(dead)
        SyvaVikNametagManager.applyRecordNametag(survivor)

        val deadRankLabel = SyvaVikRanks.rankLetter(deadData.points)
        val survivorRankLabel = SyvaVikRanks.rankLetter(survivorData.points)
        dead.method_43496(
            SyvaVikChatPalette.privateLiteral(
                "You died during a ZA Royale battle. The duel ended with no winner—you lost $deadLossPoints points. " +
                    "Rank: $deadRankLabel (${deadData.points}).",
            ),
        )
        survivor.method_43496(
            SyvaVikChatPalette.privateLiteral(
                "${dead.method_7334().name} died during your ZA Royale battle. The duel ended with no winner—" +
                    "you lost $survivorLossPoints points. Rank: $survivorRankLabel (${survivorData.points}).",
            ),
        )
        SyvaVikLuckPermsIntegration.syncRank(dead)
        SyvaVikLuckPermsIntegration.syncRank(survivor)

        val announcement = class_2561.method_43470("")
            .method_10852(zaPublicPlayerName(dead))
            .method_10852(zaPublicAccent(class_2561.method_43470(" died during a ZA challenge; both players take a loss (no winner).")))
        // broadcastDuelResult decides between a server-wide announcement and sending it to the two
        // players only.
        if (settings.broadcastDuelResult) {
            dead.field_13995.method_3760().method_43514(announcement, false)
        } else {
            dead.method_43496(announcement)
            survivor.method_43496(announcement)
        }
        sendRankTransitionMessageIfNeeded(dead, deadRankBefore, deadData.points)
        sendRankTransitionMessageIfNeeded(survivor, survivorRankBefore, survivorData.points)

        // Rematch bookkeeping is written last, after the streak read at the top; the next battle
        // between this pair will then see each as the other's last opponent.
        consecutivePairCount[pair] = streakForThisBattle
        lastOpponent[dead.method_5667()] = survivor.method_5667()
        lastOpponent[survivor.method_5667()] = dead.method_5667()
        lastBattleAt[pair] = now
    }

    /** Dead player lost; opponent is offline so no opponent-side update is applied. */
    private fun applyMutualLossDeadPlayerOnly(dead: class_3222, otherId: UUID) {
        // Used when the dead player's opponent is offline; only the dead player's data changes,
        // but the pair's rematch bookkeeping is still updated on both sides.
        val pointSettings = SyvaVikPointConfig.get()
        val now = System.currentTimeMillis()
        val pair = pairKey(dead.method_5667(), otherId)
        val streakForThisBattle =
            if (lastOpponent[dead.method_5667()] == otherId && lastOpponent[otherId] == dead.method_5667()) {
                (consecutivePairCount[pair] ?: 1) + 1
            } else {
                1
            }
        val consecutiveMultiplier = consecutiveRematchMultiplier(streakForThisBattle, pointSettings)

        val deadData = SyvaVikPoints.getData(dead)
        val deadRankBefore = SyvaVikRanks.rankIndex(deadData.points)
        // The rank is passed as both loser and winner, so lossMultiplierForLoser takes its
        // equal-rank branch (1.0) and only the rematch multiplier scales the loss.
        val deadMult =
            lossMultiplierForLoser(deadRankBefore, deadRankBefore, pointSettings) * consecutiveMultiplier
        val deadLossPoints =
            SyvaVikRanks.pointsDelta(pointSettings.basePoints, deadMult).coerceAtLeast(pointSettings.minimumLossPoints)
        deadData.points = SyvaVikRanks.clampPoints(deadData.points - deadLossPoints)
        deadData.zaBattles++
        deadData.zaLosses++
        deadData.winStreak = 0
        deadData.winStreakZRankWins = 0
        deadData.lossStreak++
        deadData.lastZaBattleEpochMs = now
        // The offline opponent's name is not available here, so the UUID string is stored as the
        // name.
        pushDuelResult(
            data = deadData,
            won = false,
            pointSettings = pointSettings,
            opponentId = otherId,
            opponentName = otherId.toString(),
            outcome = "loss",
            pointsDelta = -deadLossPoints,
            occurredAtEpochMs = now,
        )
        SyvaVikPoints.save(dead)
        SyvaVikLeaderboardCache.invalidate()
        SyvaVikNametagManager.applyRecordNametag(dead)

        val deadRankLabel = SyvaVikRanks.rankLetter(deadData.points)
        dead.method_43496(
            SyvaVikChatPalette.privateLiteral(
                "You died during a ZA Royale battle. The duel ended with no winner—you lost $deadLossPoints points. " +
                    "Rank: $deadRankLabel (${deadData.points}). (Opponent offline; their stats were not updated.)",
            ),
        )
        SyvaVikLuckPermsIntegration.syncRank(dead)
        sendRankTransitionMessageIfNeeded(dead, deadRankBefore, deadData.points)

        consecutivePairCount[pair] = streakForThisBattle
        lastOpponent[dead.method_5667()] = otherId
        lastOpponent[otherId] = dead.method_5667()
        lastBattleAt[pair] = now
    }

    /**
     * Computes a win gain from additive rank, rematch and momentum terms and a loss from
     * multiplied rank, rematch and pressure terms, then updates both players' points, counters,
     * streaks and histories, saves, emits DUEL_WIN, messages, grants rewards and announces.
     */
    private fun applyOutcome(winner: class_3222, loser: class_3222) {
        val settings = SyvaVikSettingsConfig.get()
        val pointSettings = SyvaVikPointConfig.get()
        val now = System.currentTimeMillis()
        val pair = pairKey(winner.method_5667(), loser.method_5667())
        // Same consecutive check as the mutual-loss path; the result drives both the rematch
        // multiplier and the reward calls.
        val streakForThisBattle =
            if (lastOpponent[winner.method_5667()] == loser.method_5667() && lastOpponent[loser.method_5667()] == winner.method_5667()) {
                (consecutivePairCount[pair] ?: 1) + 1
            } else {
                1
            }
        val consecutiveMultiplier = consecutiveRematchMultiplier(streakForThisBattle, pointSettings)

        val winnerData = SyvaVikPoints.getData(winner)
        val loserData = SyvaVikPoints.getData(loser)
        val winnerPointsBefore = winnerData.points
        val loserPointsBefore = loserData.points
        // Rank indices are read before any points change, so multipliers and transition messages
        // compare against the pre-battle ranks.
        val winnerRankBefore = SyvaVikRanks.rankIndex(winnerData.points)
        val loserRankBefore = SyvaVikRanks.rankIndex(loserData.points)
        val rankDiff = abs(winnerRankBefore - loserRankBefore)

        // The loser's streak is captured before it is incremented below, so the winner's gain
        // reduction uses the streak the loser brought into this battle.
        val loserLossStreakBefore = loserData.lossStreak
        val winnerProjectedWinStreak = winnerData.winStreak + 1
        // Counts wins against the configured suppressionOpponentRankIndex, which is separate from
        // Z_RANK_INDEX used for the hunter counter.
        val winnerProjectedZRankWins = winnerData.winStreakZRankWins +
            if (loserRankBefore == pointSettings.momentum.suppressionOpponentRankIndex) 1 else 0
        // A lower index is a worse rank, so a lower winner is an upset: with upsetWinBonusPerRank
        // 0.1 and a gap of 3 the multiplier is 1.3; a higher winner goes through
        // favoriteWinMultiplier; equal ranks give 1.0.
        val winMultiplier = when {
            winnerRankBefore < loserRankBefore -> {
                1.0 + pointSettings.rankGap.upsetWinBonusPerRank * rankDiff
            }
            winnerRankBefore > loserRankBefore -> {
                favoriteWinMultiplier(rankDiff, pointSettings)
            }
            else -> 1.0
        }
        val lossMultiplier = lossMultiplierForLoser(loserRankBefore, winnerRankBefore, pointSettings)
        // Suppression uses the streak length after this win ([winnerProjectedWinStreak]).
        val suppressForConfiguredRankStreak =
            shouldSuppressMomentumForConfiguredRankStreak(
                winStreak = winnerProjectedWinStreak,
                configuredRankWins = winnerProjectedZRankWins,
                pointSettings = pointSettings,
            )
        // Momentum is zeroed outright when the projected streak is mostly wins against the
        // suppression rank.
        val momentumBase =
            if (suppressForConfiguredRankStreak) {
                0.0
            } else {
                momentumBonusFraction(winnerData, pointSettings)
            }
        // Scales momentum only when the winner is ranked above the loser by more than the grace
        // window.
        val smurfScale = momentumScaleForFavoriteGap(winnerRankBefore, loserRankBefore, pointSettings)
        // Deltas from 1.0 are added, not multiplied: win multiplier 1.3, rematch 0.8 and momentum
        // 0.1 at scale 1 give 1 + 0.3 − 0.2 + 0.1 = 1.2, then floored at
        // minimumCombinedWinMultiplier.
        val dRank = winMultiplier - 1.0
        val dRematch = consecutiveMultiplier - 1.0
        val dMomentum = momentumBase * smurfScale
        val combinedWinMult =
            (1.0 + dRank + dRematch + dMomentum).coerceAtLeast(pointSettings.minimumCombinedWinMultiplier)
        // Low-rank help only boosts the winner's gain; favorite loss pressure remains intact.
        val lowRankWinAssistMultiplier = pointSettings.lowRankWinAssistMultiplier(winnerRankBefore)
        // Favorite loss helper scales the loss amount after rank and rematch modifiers.
        val rankLossPressureMultiplier = pointSettings.rankLossPressureMultiplier(loserRankBefore)

        // The low-rank assist multiplies the combined win multiplier after the floor, so it can
        // raise the gain above what the floor alone would give.
        val computedWinPoints = SyvaVikRanks.pointsDelta(
            pointSettings.basePoints,
            combinedWinMult * lowRankWinAssistMultiplier,
        )
        val winnerGainReductionFromLoserStreak = winnerGainReductionFromLoserLossStreak(
            lossStreak = loserLossStreakBefore,
            pointSettings = pointSettings,
        )
        // The loser-streak reduction is capped at a fraction of the computed gain.
        val cappedWinnerGainReduction = winnerGainReductionFromLoserStreak.coerceAtMost(
            (computedWinPoints * pointSettings.loserLossStreakWinnerGainReduction.capFraction).roundToInt()
        )
        // Cap example: computed gain 20 and capFraction 0.5 cap the reduction at 10, so a
        // reduction of 15 leaves 10 points; the gain never drops below 0.
        val winPoints = (computedWinPoints - cappedWinnerGainReduction).coerceAtLeast(0)
        // Unlike the win side, the rematch multiplier here multiplies the loss, so a rematch
        // multiplier of 0 makes the loss fall to minimumLossPoints.
        val lossPoints = SyvaVikRanks.pointsDelta(
            pointSettings.basePoints,
            lossMultiplier * consecutiveMultiplier * rankLossPressureMultiplier,
        ).coerceAtLeast(pointSettings.minimumLossPoints)

        // Both results go through clampPoints, so the stored change can be smaller than winPoints
        // or lossPoints.
        winnerData.points = SyvaVikRanks.clampPoints(winnerData.points + winPoints)
        loserData.points = SyvaVikRanks.clampPoints(loserData.points - lossPoints)
        winnerData.zaBattles++
        loserData.zaBattles++
        winnerData.zaWins++
        if (
            loserRankBefore == Z_RANK_INDEX &&
            (winnerRankBefore - loserRankBefore) >= Z_RANK_HUNTER_MIN_RANK_GAP
        ) {
            // Counted only when the loser is at rank index 0 and the winner's index is at least 8
            // higher before the battle.
            winnerData.zRankHunterWins++
        }
        loserData.zaLosses++
        winnerData.winStreak = winnerProjectedWinStreak
        // Streak-scoped count of wins against the suppression rank; clamped to the current win streak.
        winnerData.winStreakZRankWins = winnerProjectedZRankWins.coerceIn(0, winnerData.winStreak)
        // The winner's loss streak resets; the loser's win streak and its streak-scoped count
        // reset, and the loser's loss streak grows by one.
        winnerData.lossStreak = 0
        loserData.winStreak = 0
        loserData.winStreakZRankWins = 0
        loserData.lossStreak++
        winnerData.lastZaBattleEpochMs = now
        loserData.lastZaBattleEpochMs = now
        // Histories record the actual points applied before clamping: winPoints for the winner and
        // −lossPoints for the loser.
        pushDuelResult(
            data = winnerData,
            won = true,
            pointSettings = pointSettings,
            opponentId = loser.method_5667(),
            opponentName = loser.method_7334().name,
            outcome = "win",
            pointsDelta = winPoints,
            occurredAtEpochMs = now,
        )
        pushDuelResult(
            data = loserData,
            won = false,
            pointSettings = pointSettings,
            opponentId = winner.method_5667(),
            opponentName = winner.method_7334().name,
            outcome = "loss",
            pointsDelta = -lossPoints,
            occurredAtEpochMs = now,
        )

        // Both players are saved before DUEL_WIN is emitted, so listeners see persisted data.
        SyvaVikPoints.save(winner)
        SyvaVikPoints.save(loser)
        SyvaVikLeaderboardCache.invalidate()
        SyvaVikNametagManager.applyRecordNametag(winner)
        SyvaVikNametagManager.applyRecordNametag(loser)
        // The event carries points before and after for both players; winnerPointsBefore and
        // loserPointsBefore were captured before any change.
        SyvaVikEvents.DUEL_WIN.emit(
            SyvaVikDuelWinEvent(
                winner,
                loser,
                winnerPointsBefore,
                loserPointsBefore,
                winnerData.points,
                loserData.points,
            ),
        )
        val winnerRankLabel = SyvaVikRanks.rankLetter(winnerData.points)
        val loserRankLabel = SyvaVikRanks.rankLetter(loserData.points)
        // dMomentum already includes the favorite-gap scale, so 0.12 momentum at scale 0.7 shows
        // as +8%; suppressed momentum rounds to 0 and prints nothing.
        val momentumPct = (dMomentum * 100.0).roundToInt()
        val winPointsDetail = buildString {
            append("You won and gained $winPoints points. Rank: $winnerRankLabel (${winnerData.points}).")
            if (momentumPct > 0) {
                append(" (+$momentumPct% momentum)")
                if (smurfScale < 1.0) {
                    append(" (reduced vs lower rank)")
                }
            }
        }
        winner.method_43496(SyvaVikChatPalette.privateLiteral(winPointsDetail))
        winner.method_43496(
            SyvaVikChatPalette.privateLiteral("Current win streak: ${winnerData.winStreak}."),
        )
        loser.method_43496(
            SyvaVikChatPalette.privateLiteral(
                "You lost and lost $lossPoints points. Rank: $loserRankLabel (${loserData.points}).",
            ),
        )
        SyvaVikLuckPermsIntegration.syncRank(winner)
        SyvaVikLuckPermsIntegration.syncRank(loser)

        // Rewards receive the pre-battle points of both players and this battle's consecutive
        // count.
        SyvaVikRewards.giveWinnerReward(winner, winnerPointsBefore, loserPointsBefore, streakForThisBattle)
        SyvaVikRewards.giveLoserConsolation(loser, winnerPointsBefore, loserPointsBefore, streakForThisBattle)

        // Public result announcement naming both participants.
        val announcement = class_2561.method_43470("")
            .method_10852(zaPublicPlayerName(winner))
            .method_10852(zaPublicAccent(class_2561.method_43470(" defeated ")))
            .method_10852(zaPublicPlayerName(loser))
            .method_10852(zaPublicAccent(class_2561.method_43470(" in a ZA challenge battle.")))
        if (settings.broadcastDuelResult) {
            winner.field_13995.method_3760().method_43514(announcement, false)
        } else {
            winner.method_43496(announcement)
            loser.method_43496(announcement)
        }
        sendRankTransitionMessageIfNeeded(winner, winnerRankBefore, winnerData.points)
        sendRankTransitionMessageIfNeeded(loser, loserRankBefore, loserData.points)

        // Bookkeeping goes last so the consecutive check at the start of this method only ever saw
        // the previous battle's state.
        consecutivePairCount[pair] = streakForThisBattle
        lastOpponent[winner.method_5667()] = loser.method_5667()
        lastOpponent[loser.method_5667()] = winner.method_5667()
        lastBattleAt[pair] = now
    }

    /**
     * Runs every 20 ticks: expired challenges and draw offers are removed and their players told,
     * rematch data for pairs idle long enough is dropped, and old draw-offer timestamps are
     * pruned.
     */
    private fun cleanupExpired(server: MinecraftServer) {
        val now = System.currentTimeMillis()
        val expiredDuels = pendingRequests.values.filter { it.expiresAt <= now }
        for (request in expiredDuels) {
            // The key is rebuilt from the request's own ids, which matches how requestDuel stored
            // it.
            pendingRequests.remove(request.senderId to request.receiverId)
            notifyExpired(server, request)
        }
        val expiredDraws = pendingDrawRequests.values.filter { it.expiresAt <= now }
        for (draw in expiredDraws) {
            pendingDrawRequests.remove(draw.requesterId to draw.opponentId)
            notifyDrawExpired(server, draw)
        }
        val cooldownMs = SyvaVikSettingsConfig.get().rematchCooldownMs
        // Pair data lives ten times the cooldown, with the cooldown floored at 60000 ms first: a
        // 30 s cooldown gives 600000 ms, a 300000 ms cooldown gives 3000000 ms.
        val pairExpiry = cooldownMs.coerceAtLeast(60_000L) * 10L
        val staleIter = lastBattleAt.entries.iterator()
        while (staleIter.hasNext()) {
            val entry = staleIter.next()
            if (now - entry.value > pairExpiry) {
                staleIter.remove()
                // Dropping the pair's timestamp also drops its consecutive count, so a pair idle
                // past this window starts again at streak 1.
                consecutivePairCount.remove(entry.key)
                val (a, b) = entry.key
                // lastOpponent is cleared only when it still points at this partner, so a newer
                // opponent recorded for the same player is kept.
                if (lastOpponent[a] == b) lastOpponent.remove(a)
                if (lastOpponent[b] == a) lastOpponent.remove(b)
            }
        }
        /** Draw-offer timestamps only gate spam; prune them after 5 minutes. */
        val drawOfferExpiry = 5 * 60 * 1000L
        // Entries older than five minutes are past the 30 s re-offer cooldown and no longer affect
        // requestDraw.
        val offerIter = lastDrawOfferAt.entries.iterator()
        while (offerIter.hasNext()) {
            val entry = offerIter.next()
            if (now - entry.value > drawOfferExpiry) {
                offerIter.remove()
            }
        }
    }

    /**
     * With both players online each sees the other's name; with one online, the other is shown as
     * the placeholder "player"; with neither online, nothing is sent.
     */
    private fun notifyExpired(server: MinecraftServer, request: DuelRequest) {
        val sender = server.method_3760().method_14602(request.senderId)
        val receiver = server.method_3760().method_14602(request.receiverId)
        if (sender != null && receiver != null) {
            sender.method_43496(
                SyvaVikChatPalette.privateLiteral("Your ZA Royale challenge request to ")
                    .method_10852(nameComponent(receiver))
                    .method_10852(SyvaVikChatPalette.privateLiteral(" expired.")),
            )
            receiver.method_43496(
                SyvaVikChatPalette.privateLiteral("The ZA Royale challenge request from ")
                    .method_10852(nameComponent(sender))
                    .method_10852(SyvaVikChatPalette.privateLiteral(" expired.")),
            )
            return
        }
        sender?.method_43496(
            SyvaVikChatPalette.privateLiteral("Your ZA Royale challenge request to ")
                .method_10852(nameComponentOrPlaceholder(receiver))
                .method_10852(SyvaVikChatPalette.privateLiteral(" expired.")),
        )
        receiver?.method_43496(
            SyvaVikChatPalette.privateLiteral("The ZA Royale challenge request from ")
                .method_10852(nameComponentOrPlaceholder(sender))
                .method_10852(SyvaVikChatPalette.privateLiteral(" expired.")),
        )
    }

    /**
     * Same three cases as notifyExpired, for draw offers.
     */
    private fun notifyDrawExpired(server: MinecraftServer, draw: DrawRequest) {
        val requester = server.method_3760().method_14602(draw.requesterId)
        val opponent = server.method_3760().method_14602(draw.opponentId)
        if (requester != null && opponent != null) {
            requester.method_43496(
                SyvaVikChatPalette.privateLiteral("Your ZA Royale draw offer to ")
                    .method_10852(nameComponent(opponent))
                    .method_10852(SyvaVikChatPalette.privateLiteral(" expired.")),
            )
            opponent.method_43496(
                SyvaVikChatPalette.privateLiteral("The ZA Royale draw offer from ")
                    .method_10852(nameComponent(requester))
                    .method_10852(SyvaVikChatPalette.privateLiteral(" expired.")),
            )
            return
        }
        requester?.method_43496(
            SyvaVikChatPalette.privateLiteral("Your ZA Royale draw offer to ")
                .method_10852(nameComponentOrPlaceholder(opponent))
                .method_10852(SyvaVikChatPalette.privateLiteral(" expired.")),
        )
        opponent?.method_43496(
            SyvaVikChatPalette.privateLiteral("The ZA Royale draw offer from ")
                .method_10852(nameComponentOrPlaceholder(requester))
                .method_10852(SyvaVikChatPalette.privateLiteral(" expired.")),
        )
    }

    private fun clearPendingDrawsInvolving(player1Id: UUID, player2Id: UUID) {
        // Both directions are removed, since either player may have made the offer.
        pendingDrawRequests.remove(player1Id to player2Id)
        pendingDrawRequests.remove(player2Id to player1Id)
    }

    /**
     * The accept button runs "/za accept" with the sender's profile name, and hovering shows a
     * hint; the type label comes from the stored duel type.
     */
    private fun createRequestMessage(sender: class_3222, duelType: DuelType): class_2561 {
        val acceptButton = class_2561.method_43470("[Accept]")
            .method_27694 { style ->
                style
                    .method_27703(SyvaVikChatPalette.PRIVATE)
                    .method_10982(true)
                    .method_10958(
                        class_2558(
                            class_2558.class_2559.field_11750,
                            "/za accept ${sender.method_7334().name}",
                        ),
                    )
                    .method_10949(
                        class_2568(
                            class_2568.class_5247.field_24342,
                            SyvaVikChatPalette.privateLiteral("Click to accept the challenge."),
                        ),
                    )
            }
        val typeLabel = when (duelType) {
            DuelType.SINGLE -> SyvaVikChatPalette.privateLiteral("(Single)")
            DuelType.DOUBLE -> SyvaVikChatPalette.privateLiteral("(Double)")
        }
        return SyvaVikChatPalette.privateLiteral("")
            .method_10852(nameComponent(sender))
            .method_10852(SyvaVikChatPalette.privateLiteral(" has challenged you to a ZA Royale challenge."))
            .method_10852(SyvaVikChatPalette.privateLiteral(" "))
            .method_10852(typeLabel)
            .method_10852(SyvaVikChatPalette.privateLiteral(" "))
            .method_10852(acceptButton)
    }

    /**
     * The button's command carries no name, so acceptDraw chooses among the accepter's offers
     * itself.
     */
    private fun createDrawRequestMessage(requester: class_3222): class_2561 {
        val acceptButton = class_2561.method_43470("[Accept draw]")
            .method_27694 { style ->
                style
                    .method_27703(SyvaVikChatPalette.PRIVATE)
                    .method_10982(true)
                    .method_10958(
                        class_2558(
                            class_2558.class_2559.field_11750,
                            "/za draw accept",
                        ),
                    )
                    .method_10949(
                        class_2568(
                            class_2568.class_5247.field_24342,
                            SyvaVikChatPalette.privateLiteral("Click to accept the draw."),
                        ),
                    )
            }
        return SyvaVikChatPalette.privateLiteral("")
            .method_10852(nameComponent(requester))
            .method_10852(SyvaVikChatPalette.privateLiteral(" offered a draw in your ZA Royale battle. "))
            .method_10852(SyvaVikChatPalette.privateLiteral("(expires in 10s) "))
            .method_10852(acceptButton)
    }

    private fun isWithinRange(a: class_3222, b: class_3222): Boolean {
        // Players in different dimensions are never in range, whatever the distance setting.
        if (a.method_37908().method_27983() != b.method_37908().method_27983()) return false
        // Range is floored at 1 block and compared squared: a range of 16 allows a squared
        // distance up to 256.
        val duelRange = SyvaVikSettingsConfig.get().duelRangeBlocks.coerceAtLeast(1.0)
        return a.method_5858(b) <= duelRange * duelRange
    }

    /** Null if the player has exactly [REQUIRED_DUEL_PARTY_SIZE] slots filled; otherwise the refusal text. */
    private fun fullPartyRequirementMessage(player: class_3222, viewer: class_3222): String? {
        // Any party count other than exactly six is refused, including an empty party; the viewer
        // only decides between first- and third-person wording.
        val partySize = player.party().count()
        if (partySize == REQUIRED_DUEL_PARTY_SIZE) {
            return null
        }
        val self = player.method_5667() == viewer.method_5667()
        val subject = if (self) "You currently have" else "${player.method_7334().name} currently has"
        val possessive = if (self) "your" else "their"
        return "ZA Royale challenges require both players to have exactly $REQUIRED_DUEL_PARTY_SIZE Pokemon. " +
            "$subject $partySize Pokemon in $possessive party."
    }

    private fun checkLegendaryPartyLimit(
        playerA: class_3222,
        playerB: class_3222,
    ): List<LegendaryLimitViolation> {
        val groups = SyvaVikBanConfig.sharedCountGroups()
        /** If no shared restriction groups are configured, do not enforce legendary limits. */
        if (groups.isEmpty()) return emptyList()
        val violations = mutableListOf<LegendaryLimitViolation>()
        violations += groupViolationsFor(playerA, groups)
        violations += groupViolationsFor(playerB, groups)
        return violations
    }

    private fun groupViolationsFor(
        player: class_3222,
        groups: List<SyvaVikBanConfig.RestrictedGroupSpec>,
    ): List<LegendaryLimitViolation> {
        // An empty party cannot exceed any limit.
        val party = player.party().toList()
        if (party.isEmpty()) {
            return emptyList()
        }
        val labelsByPokemon = party.map { pokemon ->
            matchedRestrictedLabels(pokemon)
        }
        val out = mutableListOf<LegendaryLimitViolation>()
        for (group in groups) {
            // Each Pokémon counts once per group if it matches any of the group's labels: with
            // labels {x, y} and limit 1, a party with one x and one y counts 2 and violates.
            val count = labelsByPokemon.count { matched -> matched.any(group.labels::contains) }
            if (count > group.limit) {
                out += LegendaryLimitViolation.of(
                    player = player,
                    count = count,
                    group = group,
                )
            }
        }
        return out
    }

    /**
     * Each violation is sent to both players; the returned summary describes only the first, so
     * callers must pass a non-empty list, as acceptDuel does.
     */
    private fun sendLegendaryLimitFailureMessages(
        sender: class_3222,
        receiver: class_3222,
        violations: List<LegendaryLimitViolation>,
    ): String {
        val recipients = listOf(sender, receiver)
        for (violation in violations) {
            val groupLabel = formatGroupLabel(violation.groupLabels)
            val message = SyvaVikChatPalette.privateLiteral("This challenge cannot start: ")
                .method_10852(nameComponent(violation.player))
                .method_10852(
                    SyvaVikChatPalette.privateLiteral(
                        " has ${violation.restrictedCount} restricted Pokémon in group [$groupLabel], " +
                            "but max allowed per group is ${violation.maxAllowed}.",
                    ),
                )
            for (player in recipients) {
                player.method_43496(message)
            }
        }
        val first = violations.first()
        val groupLabel = formatGroupLabel(first.groupLabels)
        return "Challenge blocked: ${first.player.method_7334().name} has ${first.restrictedCount} " +
            "restricted Pokémon in [$groupLabel] (max ${first.maxAllowed})."
    }

    /**
     * Sorting makes the label text stable regardless of set order.
     */
    private fun formatGroupLabel(labels: Set<String>): String = labels.sorted().joinToString(" + ")

    /**
     * Returns every configured restricted label for which at least one matcher accepts the
     * Pokémon; labels without matchers are skipped.
     */
    private fun matchedRestrictedLabels(pokemon: Pokemon): Set<String> {
        val restrictedLabels = SyvaVikBanConfig.restrictedLegendaryLabels()
        if (restrictedLabels.isEmpty()) {
            return emptySet()
        }
        val matchersByLabel = SyvaVikBanConfig.restrictedSpeciesMatchersByLabel()
        val out = linkedSetOf<String>()
        for (label in restrictedLabels) {
            val matchers = matchersByLabel[label] ?: continue
            if (matchers.any { it.matches(pokemon) }) {
                out += label
            }
        }
        return out
    }

    private data class LegendaryLimitViolation(
        val player: class_3222,
        val restrictedCount: Int,
        val maxAllowed: Int,
        val groupLabels: Set<String>,
    ) {
        companion object {
            fun of(player: class_3222, count: Int, group: SyvaVikBanConfig.RestrictedGroupSpec): LegendaryLimitViolation {
                return LegendaryLimitViolation(
                    player = player,
                    restrictedCount = count,
                    maxAllowed = group.limit,
                    groupLabels = group.labels,
                )
            }
        }
    }

    private data class DualBanCheck(
        val sender: PlayerBanCheck,
        val receiver: PlayerBanCheck,
    ) {
        /**
         * True when either player has at least one violation.
         */
        fun hasViolations(): Boolean = sender.violations.isNotEmpty() || receiver.violations.isNotEmpty()
    }

    private data class PlayerBanCheck(
        val player: class_3222,
        val violations: List<BanViolation>,
    )

    private data class BanViolation(
        val category: BanCategory,
        val exactId: String,
    )

    private enum class BanCategory {
        SPECIES,
        MOVE,
        ABILITY,
        ITEM,
    }

    private fun checkConfigBanParty(sender: class_3222, receiver: class_3222): DualBanCheck {
        return DualBanCheck(
            sender = PlayerBanCheck(sender, checkPlayerAgainstBanlists(sender)),
            receiver = PlayerBanCheck(receiver, checkPlayerAgainstBanlists(receiver)),
        )
    }

    /**
     * putIfAbsent keeps only the first violation per category, in party order, so each player
     * reports at most four: one species, one move, one ability and one item.
     */
    private fun checkPlayerAgainstBanlists(player: class_3222): List<BanViolation> {
        val violations = LinkedHashMap<BanCategory, BanViolation>()
        for (pokemon in player.party()) {
            for (violation in checkPokemonAgainstBanlists(pokemon)) {
                violations.putIfAbsent(violation.category, violation)
            }
        }
        return violations.values.toList()
    }

    /**
     * Each category is checked independently per Pokémon, so one Pokémon can produce up to four
     * violations; an empty configured list skips that category.
     */
    private fun checkPokemonAgainstBanlists(pokemon: Pokemon): List<BanViolation> {
        val violations = mutableListOf<BanViolation>()
        val speciesMatchers = SyvaVikBanConfig.bannedSpeciesMatchers()
        if (speciesMatchers.isNotEmpty()) {
            // Only the first matching species matcher is reported, by its raw config text.
            val hit = speciesMatchers.firstOrNull { it.matches(pokemon) }
            if (hit != null) {
                violations += BanViolation(
                    category = BanCategory.SPECIES,
                    exactId = hit.raw,
                )
            }
        }

        val bannedMoves = SyvaVikBanConfig.bannedMoves()
        if (bannedMoves.isNotEmpty()) {
            for (move in pokemon.moveSet.getMoves()) {
                // The move name is lowercased before lookup in the banned set.
                val id = move.template.name.lowercase()
                if (id in bannedMoves) {
                    violations += BanViolation(
                        category = BanCategory.MOVE,
                        exactId = id,
                    )
                    /** Any one banned move triggers; continue to collect other category hits for this mon. */
                    break
                }
            }
        }

        val bannedAbilities = SyvaVikBanConfig.bannedAbilities()
        // A Pokémon whose ability template is Abilities.DUMMY is not checked against the ability
        // list.
        if (bannedAbilities.isNotEmpty() && pokemon.ability.template != Abilities.DUMMY) {
            val id = pokemon.ability.template.name.lowercase()
            if (id in bannedAbilities) {
                violations += BanViolation(
                    category = BanCategory.ABILITY,
                    exactId = id,
                )
            }
        }

        val bannedItems = SyvaVikBanConfig.bannedItems()
        if (bannedItems.isNotEmpty()) {
            val held = pokemon.heldItem()
            if (!held.method_7960()) {
                // The held item matches if either the full "namespace:path" id or the path alone
                // is listed, and the violation always reports the full id.
                val key = class_7923.field_41178.method_10221(held.method_7909())
                val fullId = key.toString().lowercase()
                val pathId = key.method_12832().lowercase()
                if (fullId in bannedItems || pathId in bannedItems) {
                    violations += BanViolation(
                        category = BanCategory.ITEM,
                        exactId = fullId,
                    )
                }
            }
        }

        return violations
    }

    /**
     * First each violation is announced generically to both players, then each player privately
     * gets the exact banned id for their own violations.
     */
    private fun sendBanFailureMessages(
        sender: class_3222,
        receiver: class_3222,
        result: DualBanCheck,
    ): String {
        val sharedRecipients = listOf(sender, receiver)
        val reports = listOf(result.sender, result.receiver)
        for (report in reports) {
            for (v in report.violations) {
                val genericMessage = SyvaVikChatPalette.privateLiteral("This challenge cannot start: ")
                    .method_10852(nameComponent(report.player))
                    .method_10852(SyvaVikChatPalette.privateLiteral(" has a banned ${categoryLabel(v.category)} in their party."))
                for (recipient in sharedRecipients) {
                    recipient.method_43496(genericMessage)
                }
            }
        }
        for (report in reports) {
            for (v in report.violations) {
                report.player.method_43496(
                    SyvaVikChatPalette.privateLiteral("Your party includes a banned ${categoryLabel(v.category)}: ${v.exactId}."),
                )
            }
        }
        // acceptDuel only calls this when hasViolations is true, so the fallback text is not
        // reached from there.
        val firstViolation = reports
            .firstOrNull { it.violations.isNotEmpty() }
            ?.let { report -> report to report.violations.firstOrNull() }
        return if (firstViolation?.second != null) {
            val report = firstViolation.first
            val violation = firstViolation.second!!
            "Challenge blocked: ${report.player.method_7334().name} has a banned " +
                "${categoryLabel(violation.category)} in their party."
        } else {
            "Challenge blocked: a banned entry was detected in a party."
        }
    }

    private fun categoryLabel(category: BanCategory): String {
        return when (category) {
            BanCategory.SPECIES -> "species"
            BanCategory.MOVE -> "move"
            BanCategory.ABILITY -> "ability"
            BanCategory.ITEM -> "item"
        }
    }

    /**
     * Orders the two UUIDs by UUID comparison so (a, b) and (b, a) map to the same key in
     * lastBattleAt and consecutivePairCount.
     */
    private fun pairKey(a: UUID, b: UUID): Pair<UUID, UUID> = if (a < b) a to b else b to a

    /** Linear step per consecutive rematch, floored at 0%. */
    /** First encounter (streak 1): 100%. Second in a row (2): reduced by [consecutiveRematchReductionStep], etc. */
    private fun consecutiveRematchMultiplier(streakForThisBattle: Int, pointSettings: PointSettings): Double =
        (1.0 - pointSettings.consecutiveRematchReductionStep * (streakForThisBattle - 1)).coerceAtLeast(0.0)

    /**
     * Returns below 1.0 for an underdog loser, above 1.0 from favoriteLossMultiplier for a
     * favorite, and 1.0 for equal ranks.
     */
    private fun lossMultiplierForLoser(loserRank: Int, winnerRank: Int, pointSettings: PointSettings): Double {
        val rankDiff = abs(loserRank - winnerRank)
        return when {
            // Example: loser at index 2 losing to index 5 with underdogLossReductionPerRank 0.15
            // gives 1 - 0.45 = 0.55, floored at 0.
            loserRank < winnerRank -> (1.0 - pointSettings.rankGap.underdogLossReductionPerRank * rankDiff).coerceAtLeast(0.0)
            loserRank > winnerRank -> favoriteLossMultiplier(rankDiff, pointSettings)
            else -> 1.0
        }
    }

    /**
     * Three penalty tiers stack: with gap 5, thresholds 2 and 4, and per-rank penalties 0.05, 0.05
     * and 0.1, the penalty is 0.25 + 0.15 + 0.1 = 0.5, giving 0.5, floored at 0.
     */
    private fun favoriteWinMultiplier(rankDiff: Int, pointSettings: PointSettings): Double {
        val extraGap = significantFavoriteGap(rankDiff, pointSettings)
        val extremeGap = extremeFavoriteGap(rankDiff, pointSettings)
        val penalty = pointSettings.rankGap.favoriteWinPenaltyPerRank * rankDiff +
            pointSettings.rankGap.significantFavoriteWinPenaltyPerRank * extraGap +
            pointSettings.rankGap.extremeFavoriteWinPenaltyPerRank * extremeGap
        return (1.0 - penalty).coerceAtLeast(0.0)
    }

    /** Losing to lower-ranked players should cost more points once the rank gap becomes clearly meaningful. */
    private fun favoriteLossMultiplier(rankDiff: Int, pointSettings: PointSettings): Double {
        // The same tiers added on top of 1.0; unlike the win side there is no floor or cap on the
        // result.
        val extraGap = significantFavoriteGap(rankDiff, pointSettings)
        val extremeGap = extremeFavoriteGap(rankDiff, pointSettings)
        val penalty = pointSettings.rankGap.favoriteLossPenaltyPerRank * rankDiff +
            pointSettings.rankGap.significantFavoriteLossPenaltyPerRank * extraGap +
            pointSettings.rankGap.extremeFavoriteLossPenaltyPerRank * extremeGap
        return (1.0 + penalty)
    }

    /**
     * Ranks of gap beyond the threshold: a gap of 5 with threshold 3 gives 2, and a gap of 2 gives
     * 0.
     */
    private fun significantFavoriteGap(rankDiff: Int, pointSettings: PointSettings): Int =
        (rankDiff - pointSettings.rankGap.significantFavoriteGap).coerceAtLeast(0)

    private fun extremeFavoriteGap(rankDiff: Int, pointSettings: PointSettings): Int =
        (rankDiff - pointSettings.rankGap.extremeFavoriteGap).coerceAtLeast(0)

    private fun isOnCooldown(a: UUID, b: UUID): Boolean {
        // No entry for the pair means no cooldown.
        val last = lastBattleAt[pairKey(a, b)] ?: return false
        return System.currentTimeMillis() - last < SyvaVikSettingsConfig.get().rematchCooldownMs
    }

    private fun formatRemainingCooldown(a: UUID, b: UUID): String {
        val last = lastBattleAt[pairKey(a, b)] ?: return "0s"
        // Remaining time is truncated to whole seconds: 95400 ms shows "1m 35s", 42000 ms shows
        // "42s", and 999 ms shows "0s".
        val remainingMs = (SyvaVikSettingsConfig.get().rematchCooldownMs - (System.currentTimeMillis() - last)).coerceAtLeast(0L)
        val totalSeconds = remainingMs / 1000
        val mins = totalSeconds / 60
        val secs = totalSeconds % 60
        return if (mins > 0) "${mins}m ${secs}s" else "${secs}s"
    }

    private fun isBusy(player: class_3222): Boolean {
        // A player in any Cobblemon battle counts as busy, registered as ZA or not.
        if (player.isInBattle()) return true
        return isInZaBattle(player)
    }

    private fun sendRankTransitionMessageIfNeeded(player: class_3222, rankBefore: Int, pointsAfter: Int) {
        val rankAfter = SyvaVikRanks.rankIndex(pointsAfter)
        // Only rank index changes produce messages; a higher index after the update counts as a
        // rank up and also launches fireworks.
        if (rankAfter == rankBefore) return
        val beforeLabel = SyvaVikRanks.rankLetterFromRankIndex(rankBefore)
        val afterLabel = SyvaVikRanks.rankLetter(pointsAfter)
        val rankUp = rankAfter > rankBefore
        player.method_43496(
            SyvaVikChatPalette.privateLiteral(
                if (rankUp) {
                    "Rank up! $beforeLabel -> $afterLabel ($pointsAfter points)."
                } else {
                    "Rank down! $beforeLabel -> $afterLabel ($pointsAfter points)."
                },
            ),
        )
        if (rankUp) {
            launchRankUpFireworks(player)
        }
        // The public announcement, for ups and downs, depends only on broadcastRankUp,
        // independently of broadcastDuelResult.
        if (SyvaVikSettingsConfig.get().broadcastRankUp) {
            val transitionText = if (rankUp) {
                " ranked up to $afterLabel ($pointsAfter points)."
            } else {
                " ranked down to $afterLabel ($pointsAfter points)."
            }
            val playerList = player.field_13995.method_3760()
            val announcement = class_2561.method_43470("")
                .method_10852(zaPublicPlayerName(player))
                .method_10852(zaPublicAccent(class_2561.method_43470(transitionText)))
            playerList.method_43514(announcement, false)
        }
    }

    /**
     * Spawns a small vanilla rank-up firework display (shell burst) at the player.
     */
    private fun launchRankUpFireworks(player: class_3222) {
        // Nothing is launched unless the player's level is a class_3218; each rocket is offset
        // sideways and raised 0.15 higher than the previous one.
        val level = player.method_37908() as? class_3218 ?: return
        val offsets = listOf(
            0.0 to 0.0,
            0.75 to 0.35,
            -0.75 to 0.35,
        )
        offsets.take(RANK_UP_FIREWORK_COUNT).forEachIndexed { index, (xOffset, zOffset) ->
            val rocket = class_1671(
                level,
                player,
                player.method_23317() + xOffset,
                player.method_23320() + 1.0 + (index * 0.15),
                player.method_23321() + zOffset,
                rankUpFireworkStack(index),
            )
            level.method_8649(rocket)
            level.method_8421(rocket, 17)
            rocket.method_31472()
        }
    }

    private fun rankUpFireworkStack(index: Int): class_1799 {
        val stack = class_1799(class_1802.field_8639)
        // The shape depends on index % 3, so the three rockets of one display each get a different
        // shape.
        val shape = when (index % 3) {
            1 -> class_9283.class_1782.field_7977
            2 -> class_9283.class_1782.field_7973
            else -> class_9283.class_1782.field_7970
        }
        stack.method_57379(
            class_9334.field_49616,
            class_9284(
                1,
                listOf(
                    class_9283(
                        shape,
                        IntList.of(
                            class_1767.field_7961.method_7790(),
                            class_1767.field_7942.method_7790(),
                        ),
                        IntList.of(class_1767.field_7942.method_7790()),
                        true,
                        true,
                    ),
                ),
            ),
        )
        return stack
    }

    /**
     * Periodic inactivity decay: runs on inactivity tick for each online player.
     * Period math is anchored on [SyvaVikPlayerData.lastZaBattleEpochMs].
     */
    private fun applyDecayForOnlinePlayers(server: MinecraftServer) {
        // Decay for every online player uses the same now timestamp for the whole pass.
        val now = System.currentTimeMillis()
        for (player in server.method_3760().method_14571()) {
            applyDecayIfNeeded(player, now)
        }
    }

    /**
     * Decay counts whole periods since lastZaBattleEpochMs; a first-seen player with no anchor
     * gets now as the anchor and loses nothing.
     */
    private fun applyDecayIfNeeded(player: class_3222, now: Long) {
        val settings = SyvaVikSettingsConfig.get()
        if (!settings.inactivityDecayEnabled) return
        val data = SyvaVikPoints.getData(player)
        if (data.lastZaBattleEpochMs <= 0L) {
            data.lastZaBattleEpochMs = now
            SyvaVikPoints.save(player)
            return
        }
        val periodMs = settings.inactivityDecayPeriodMs
        if (periodMs <= 0L) return
        val elapsed = (now - data.lastZaBattleEpochMs).coerceAtLeast(0L)
        // Whole periods only: with a period of 86400000 ms and 216000000 ms elapsed, drops is 2.
        val drops = (elapsed / periodMs).toInt()
        if (drops <= 0) return
        /** Advance the anchor by exactly the periods consumed so we do not lose fractional progress. */
        data.lastZaBattleEpochMs = data.lastZaBattleEpochMs + (drops * periodMs)
        if (data.points <= 0) {
            SyvaVikPoints.save(player)
            return
        }

        val oldPoints = data.points
        val oldRankIndex = SyvaVikRanks.rankIndex(oldPoints)
        val oldRankLabel = SyvaVikRanks.rankLetter(oldPoints)
        // Players whose rank index is below this floor keep their points, but their consumed
        // periods are not credited back.
        val minRankIndex = settings.inactivityDecayMinRankIndex
        /** Lower rank index = worse rank. Players below the floor rank are not decayed. */
        if (oldRankIndex < minRankIndex) {
            SyvaVikPoints.save(player)
            return
        }

        val pointsPerPeriod = settings.inactivityDecayPointsPerPeriod
        if (pointsPerPeriod <= 0) {
            SyvaVikPoints.save(player)
            return
        }
        // Two periods at 25 points each remove 50 points before clamping.
        val pointsToDrop = drops * pointsPerPeriod
        data.points = SyvaVikRanks.clampPoints(oldPoints - pointsToDrop)
        // Any decay resets the win streak and its streak-scoped rank-win count.
        data.winStreak = 0
        data.winStreakZRankWins = 0
        val newRankIndex = SyvaVikRanks.rankIndex(data.points)
        // Computed after clamping, so the reported loss can be smaller than pointsToDrop.
        val pointsLost = oldPoints - data.points
        SyvaVikPoints.save(player)
        SyvaVikLeaderboardCache.invalidate()
        SyvaVikLuckPermsIntegration.syncRank(player)
        val newRankLabel = SyvaVikRanks.rankLetter(data.points)
        val message = if (newRankIndex != oldRankIndex) {
            "Inactivity rank down: $oldRankLabel -> $newRankLabel (-$pointsLost points, now ${data.points})."
        } else {
            "Inactivity decay: -$pointsLost points. Rank: $newRankLabel (${data.points})."
        }
        player.method_43496(SyvaVikChatPalette.privateLiteral(message))
    }

    /** Points removed from the winner's gain based on the loser's current loss streak. */
    private fun winnerGainReductionFromLoserLossStreak(lossStreak: Int, pointSettings: PointSettings): Int =
        pointSettings.loserLossStreakWinnerGainReduction.reductionFor(lossStreak)

    /**
     * duelHistory keeps only the newest historyWindow results for momentum, and matchHistory keeps
     * the newest 50 entries, dropping the oldest first; matchHistory is only written when an
     * opponent id is given, and a blank name falls back to the UUID string.
     */
    private fun pushDuelResult(
        data: SyvaVikPlayerData,
        won: Boolean,
        pointSettings: PointSettings,
        opponentId: UUID? = null,
        opponentName: String = "",
        outcome: String = if (won) "win" else "loss",
        pointsDelta: Int = 0,
        occurredAtEpochMs: Long = System.currentTimeMillis(),
    ) {
        data.duelHistory.add(won)
        while (data.duelHistory.size > pointSettings.momentum.historyWindow) {
            data.duelHistory.removeAt(0)
        }
        if (opponentId != null) {
            data.matchHistory.add(
                SyvaVikMatchHistoryEntry(
                    opponentId = opponentId.toString(),
                    opponentName = opponentName.ifBlank { opponentId.toString() },
                    won = won,
                    outcome = outcome,
                    occurredAtEpochMs = occurredAtEpochMs,
                    pointsDelta = pointsDelta,
                ),
            )
            while (data.matchHistory.size > 50) {
                data.matchHistory.removeAt(0)
            }
        }
    }

    /** Positive fraction of base applied to win gain: net wins in window × step, capped. */
    private fun momentumBonusFraction(data: SyvaVikPlayerData, pointSettings: PointSettings): Double {
        val hist = data.duelHistory
        val n = hist.size
        // An empty history gives no momentum.
        if (n == 0) return 0.0
        val wins = hist.count { it }
        // Net wins are wins minus losses in the window: 7 wins out of 8 entries is net 6; at
        // bonusPerNetWin 0.02 that is 0.12, capped at maxBonus, then scaled by 8/10 for a window
        // of 10, giving 0.096.
        val net = wins - (n - wins)
        val raw = (net.coerceAtLeast(0) * pointSettings.momentum.bonusPerNetWin).coerceAtMost(pointSettings.momentum.maxBonus)
        val coldRamp = n.toDouble() / pointSettings.momentum.historyWindow.toDouble()
        return raw * coldRamp.coerceIn(0.0, 1.0)
    }

    /**
     * When [configuredRankWins]/[winStreak] reaches the configured suppression fraction, momentum is zero.
     */
    private fun shouldSuppressMomentumForConfiguredRankStreak(
        winStreak: Int,
        configuredRankWins: Int,
        pointSettings: PointSettings,
    ): Boolean {
        // A streak of 0 never suppresses; with a streak of 4 including 3 wins against the
        // configured rank, 0.75 meets a suppressionFraction of 0.5 and momentum is suppressed.
        val streak = winStreak.coerceAtLeast(0)
        if (streak == 0) return false
        val rankWins = configuredRankWins.coerceIn(0, streak)
        return rankWins.toDouble() / streak.toDouble() >= pointSettings.momentum.suppressionFraction
    }

    /**
     * Scales momentum when beating a **lower** rank when the gap exceeds the grace window (smurf / low-ladder streaks).
     * No effect when winner is not a favorite or equal rank.
     */
    private fun momentumScaleForFavoriteGap(winnerRank: Int, loserRank: Int, pointSettings: PointSettings): Double {
        // With grace 2 and a gap of 5 the excess is 3; at taper 0.2 the scale is 0.4, then held
        // between favoriteGapMinimumScale and 1.0.
        if (winnerRank <= loserRank) return 1.0
        val gap = winnerRank - loserRank
        if (gap <= pointSettings.momentum.favoriteGapGraceRanks) return 1.0
        val excess = gap - pointSettings.momentum.favoriteGapGraceRanks
        return (1.0 - pointSettings.momentum.favoriteGapTaperPerRank * excess)
            .coerceIn(pointSettings.momentum.favoriteGapMinimumScale, 1.0)
    }

    /**
     * Best-effort display name, falling back to the profile name.
     */
    private fun nameComponent(player: class_3222): class_2561 {
        return (player.method_5476() ?: class_2561.method_43470(player.method_7334().name)).method_27661()
    }

    private fun nameComponentOrPlaceholder(player: class_3222?): class_2561 {
        // Offline players appear as the placeholder "player" in expiry notices.
        return player?.let { nameComponent(it) } ?: SyvaVikChatPalette.privateLiteral("player")
    }

    /** Styles a player's display name with the public name color. */
    private fun zaPublicPlayerName(player: class_3222): class_2561 {
        return (player.method_5476() ?: class_2561.method_43470(player.method_7334().name)).method_27661()
            .method_27694 { it.method_27703(SyvaVikChatPalette.PUBLIC_NAME) }
    }

    /** Styles public duel narration with the public accent color. */
    private fun zaPublicAccent(component: class_2561): class_2561 {
        return component.method_27661().method_27694 { it.method_27703(SyvaVikChatPalette.PUBLIC_ACCENT) }
    }

    private fun formattedRange(): String {
        val range = SyvaVikSettingsConfig.get().duelRangeBlocks
        // Prints whole-number ranges without a decimal: 16.0 shows "16" and 12.5 shows "12.5";
        // this is the raw setting, not the value floored at 1 that isWithinRange uses.
        return if (range % 1.0 == 0.0) range.toInt().toString() else range.toString()
    }

    /**
     * Maps the two challenge types to Cobblemon's Gen 9 singles and doubles formats; acceptDuel
     * copies the format with level adjustment before use.
     */
    enum class DuelType(val format: BattleFormat) {
        SINGLE(BattleFormat.GEN_9_SINGLES),
        DOUBLE(BattleFormat.GEN_9_DOUBLES),
    }

    /**
     * player1 is the challenger and player2 the accepter, as set in acceptDuel.
     */
    private data class DuelMatch(val player1Id: UUID, val player2Id: UUID)

    /**
     * expiresAt is epoch milliseconds; an entry at or past it is treated as expired by every
     * reader.
     */
    private data class DuelRequest(
        val senderId: UUID,
        val receiverId: UUID,
        val expiresAt: Long,
        val duelType: DuelType,
    )

    /**
     * expiresAt is epoch milliseconds, set 10 s after the offer in requestDraw.
     */
    private data class DrawRequest(
        val requesterId: UUID,
        val opponentId: UUID,
        val expiresAt: Long,
    )
}
