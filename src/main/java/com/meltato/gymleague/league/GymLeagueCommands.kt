/*
 * Registers the /gym command tree and its /gymgui alias, and builds the GUI snapshot that is sent
 * to players. Player commands pass the caller and a selected player to GymLeagueManager. Admin
 * commands write through GymLeagueSeasonStore and GymLeaguePlayerStore, then echo the result to
 * the caller. The GUI path runs openGui, then sendGuiState, then guiPayload. guiPayload reads the
 * stores and manager afresh on every call, so each send reflects current data. Season id 0 stands
 * for "no active season", and every per-season figure collapses to zero or false in that case.
 */
package com.meltato.gymleague.league

import com.meltato.gymleague.command.GymLeaguePermissions
import com.meltato.gymleague.config.GymLeagueArenaStore
import com.meltato.gymleague.config.GymLeaguePlayerStore
import com.meltato.gymleague.config.GymLeagueSeasonStore
import com.meltato.gymleague.network.OpenGymLeagueGuiPayload
import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.arguments.IntegerArgumentType
import com.mojang.brigadier.arguments.StringArgumentType
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1799
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2186
import net.minecraft.class_3222
import net.minecraft.class_7923
import net.minecraft.server.MinecraftServer

/**
 * Builds the Brigadier command tree for the Gym League.
 *
 * Player-facing:
 *   /gym                  open the GUI
 *   /gym challenge <p>    request a match with a leader/E4/champion
 *   /gym accept <p>       accept a challenge
 *   /gym badges           print your badges to chat
 *
 * Admin (gymleague.admin.command):
 *   /gym admin role <player> <role> [badgeId]
 *   /gym admin season create|activate|require ...
 *   /gym admin badge set ...
 *   /gym admin awardbadge <player> <badgeId>
 *   /gym admin reload
 */
object GymLeagueCommands {

    /**
     * Brigadier only reaches a child node when the parent's requirement passes, so the
     * gymleague.open check on the root gates every subcommand too. The admin branch therefore
     * needs gymleague.open as well as its own node, which is passed with the extra argument 2.
     * Each executes block returns 1 whatever happened, so failures show up only as chat messages.
     */
    fun register(dispatcher: CommandDispatcher<class_2168>) {
        dispatcher.register(
            class_2170.method_9247("gym")
                .requires(GymLeaguePermissions.require("gymleague.open"))
                .executes { ctx -> openGui(ctx.source); 1 }

                .then(
                    class_2170.method_9247("challenge")
                        .requires(GymLeaguePermissions.require("gymleague.challenge"))
                        .then(
                            class_2170.method_9244("player", class_2186.method_9305())
                                .executes { ctx ->
                                    val challenger = ctx.source.method_9207()
                                    // For challenge, the invoking player is the challenger and the
                                    // selected player is the defender; the accept branch swaps
                                    // these two roles.
                                    val defender = class_2186.method_9315(ctx, "player")
                                    GymLeagueManager.requestChallenge(challenger, defender)
                                    1
                                }
                        )
                )

                .then(
                    class_2170.method_9247("accept")
                        .requires(GymLeaguePermissions.require("gymleague.accept"))
                        .then(
                            class_2170.method_9244("player", class_2186.method_9305())
                                .executes { ctx ->
                                    val defender = ctx.source.method_9207()
                                    // Here the invoker is the defender answering a request, and
                                    // the argument names the challenger whose request is being
                                    // accepted.
                                    val challenger = class_2186.method_9315(ctx, "player")
                                    GymLeagueManager.acceptChallenge(defender, challenger)
                                    1
                                }
                        )
                )

                .then(
                    class_2170.method_9247("badges")
                        .executes { ctx -> sendBadgeSummary(ctx.source.method_9207()); 1 }
                )

                .then(
                    class_2170.method_9247("admin")
                        .requires(GymLeaguePermissions.require("gymleague.admin.command", 2))
                        .then(adminRoleCommand())
                        .then(adminSeasonCommand())
                        .then(adminBadgeCommand())
                        .then(
                            class_2170.method_9247("awardbadge")
                                .then(
                                    class_2170.method_9244("player", class_2186.method_9305())
                                        .then(
                                            class_2170.method_9244("badgeId", StringArgumentType.word())
                                                .executes { ctx ->
                                                    val season = GymLeagueSeasonStore.activeSeason()
                                                    // Badges are stored per season id, so without an
                                                    // active season there is nothing to key the award
                                                    // on; the command reports the error and stops before
                                                    // it reads its arguments.
                                                    if (season == null) {
                                                        ctx.source.method_9213(GymLeagueChatPalette.errorLiteral("No active season."))
                                                        return@executes 1
                                                    }
                                                    val target = class_2186.method_9315(ctx, "player")
                                                    val badgeId = StringArgumentType.getString(ctx, "badgeId")
                                                    // awardBadge returns false when the player already
                                                    // holds this badge for the season, and the feedback
                                                    // below branches on that result. Any single-word id
                                                    // is accepted, whether or not the season defines it.
                                                    val awarded = GymLeaguePlayerStore.awardBadge(target, season.id, badgeId)
                                                    ctx.source.method_9226(
                                                        { GymLeagueChatPalette.privateLiteral(if (awarded) "Awarded $badgeId to ${target.method_7334().name}." else "${target.method_7334().name} already had $badgeId.") },
                                                        true
                                                    )
                                                    1
                                                }
                                        )
                                )
                        )
                        .then(
                            class_2170.method_9247("reload")
                                .executes {
                                    // Reloads every config file. GUIs that are already open keep
                                    // their old snapshot until the next payload is built.
                                    com.meltato.gymleague.config.GymLeagueConfig.loadAll()
                                    it.source.method_9226({ GymLeagueChatPalette.privateLiteral("Gym League config reloaded.") }, true)
                                    1
                                }
                        )
                )
        )

        // /gymgui is a short alias
        dispatcher.register(
            class_2170.method_9247("gymgui")
                .requires(GymLeaguePermissions.require("gymleague.open"))
                .executes { ctx -> openGui(ctx.source); 1 }
        )
    }

    // region GUI payload

    private fun openGui(source: class_2168) {
        // Resolves the player from the command source; all GUI data comes from sendGuiState.
        sendGuiState(source.method_9207())
    }

    /**
     * Other callers can reuse this to refresh an open GUI with a status line, or to close it. A
     * client that has not registered the payload type gets a chat notice instead, and no payload
     * is sent.
     */
    fun sendGuiState(player: class_3222, statusMessage: String = "", statusIsError: Boolean = false, closeGui: Boolean = false) {
        if (!ServerPlayNetworking.canSend(player, OpenGymLeagueGuiPayload.TYPE)) {
            player.method_43496(GymLeagueChatPalette.privateLiteral("The Gym League GUI is not available on this client."))
            return
        }
        ServerPlayNetworking.send(player, guiPayload(player, statusMessage, statusIsError, closeGui))
    }

    /**
     * Builds a complete, self-contained snapshot, so the client needs no other state to draw any
     * tab. Every list is rebuilt from the stores on each call.
     */
    fun guiPayload(
        player: class_3222,
        statusMessage: String = "",
        statusIsError: Boolean = false,
        closeGui: Boolean = false
    ): OpenGymLeagueGuiPayload {
        val season = GymLeagueSeasonStore.activeSeason()
        // Admin season commands only accept ids from 1 up, so 0 can serve as the no-season marker
        // checked below.
        val seasonId = season?.id ?: 0
        val record = GymLeaguePlayerStore.getOrCreate(player)
        // The Elite Four total counts every Elite Four record and does not depend on the active
        // season.
        val eliteFourCount = GymLeagueManager.eliteFourRecords().size
        // With no active season, progress is forced to 0 rather than asking the manager about
        // season 0.
        val eliteFourProgress = if (seasonId > 0) GymLeagueManager.eliteFourDefeatedCount(record, seasonId) else 0

        // Every season is sent, not only the active one, along with its active, visible and closed
        // flags, so the client decides what to show.
        val seasons = GymLeagueSeasonStore.all().map {
            OpenGymLeagueGuiPayload.SeasonEntry(it.id, it.name, it.requiredBadgesForEliteFour, it.active, it.visible, it.closed)
        }

        // Badges from all seasons are flattened into one list. Each entry carries a key from
        // badgeKey built from both the season id and the badge id, so the same badge id defined in
        // seasons 1 and 2 yields two separate entries.
        val badges = GymLeagueSeasonStore.all().flatMap { s ->
            s.badges.map {
                OpenGymLeagueGuiPayload.BadgeEntry(
                    seasonId = s.id,
                    id = it.id,
                    key = GymLeagueSeasonStore.badgeKey(s.id, it.id),
                    displayName = it.displayName,
                    iconItemId = it.iconItemId
                )
            }
        }

        // Either arena position may be unset, in which case the matching payload field is null.
        val arena = GymLeagueArenaStore.get()

        // Per-season fields follow the same rule as above: with seasonId 0, badgesEarned is 0 and
        // championDefeated is false. onlinePlayers is sorted case-insensitively, so "bob" sorts
        // before "Carl". The photograph slot falls back to the empty item stack instead of null.
        return OpenGymLeagueGuiPayload(
            playerName = player.method_7334().name,
            role = LeagueRole.fromId(record.role).displayName,
            activeSeasonId = seasonId,
            activeSeasonName = season?.name ?: "No Season",
            badgesEarned = if (seasonId > 0) GymLeaguePlayerStore.badgeCount(record, seasonId) else 0,
            requiredBadgesForEliteFour = season?.requiredBadgesForEliteFour ?: 0,
            eliteFourDefeated = eliteFourProgress,
            eliteFourTotal = eliteFourCount,
            championDefeated = if (seasonId > 0) GymLeagueManager.championDefeated(record, seasonId) else false,
            canUseAdminPanel = GymLeagueManager.canSeeAdminPanel(player),
            adminPanelUnlocked = GymLeagueManager.isAdminUnlocked(player),
            statusMessage = statusMessage,
            statusIsError = statusIsError,
            seasons = seasons,
            badges = badges,
            earnedBadgeIds = record.badges.toList(),
            eliteFourDefeatedIds = record.eliteFourDefeated.toList(),
            trainers = trainerEntries(player.field_13995, player, season),
            leaderboard = leaderboardEntries(seasonId),
            incomingChallenges = GymLeagueManager.incomingChallengesFor(player).map {
                // secondsRemaining is copied at build time, so the client sees a countdown frozen
                // at the moment the payload was made.
                OpenGymLeagueGuiPayload.IncomingChallengeEntry(
                    challengerName = it.challengerName,
                    challengerUuid = it.challengerUuid,
                    targetRole = it.targetRole,
                    secondsRemaining = it.secondsRemaining
                )
            },
            onlinePlayers = player.field_13995.method_3760().method_14571()
                .map { it.method_7334().name }
                .sortedBy { it.lowercase() },
            leaderPosition = arena.leaderPosition?.toPayload(),
            challengerPosition = arena.challengerPosition?.toPayload(),
            playerPreviewStack = GymLeagueArenaStore.previewStack(player.method_5667().toString(), player.method_56673()),
            exposurePhotographStack = exposurePhotographInHand(player) ?: class_1799.field_8037,
            activeMatch = GymLeagueManager.activeMatchFor(player)?.let {
                // activeMatch stays null when the player is not in a match.
                OpenGymLeagueGuiPayload.ActiveMatchEntry(
                    challengerName = it.challengerName,
                    challengerUuid = it.challengerUuid,
                    targetRole = it.targetRole
                )
            },
            closeGui = closeGui
        )
    }

    /**
     * Copies the stored arena coordinates and facing into the payload entry, adding the position's
     * label() text.
     */
    private fun GymLeagueArenaStore.ArenaPosition.toPayload() =
        OpenGymLeagueGuiPayload.ArenaPositionEntry(dimension, x, y, z, yaw, pitch, label())

    /**
     * Returns the Exposure photograph held in the main or off hand,
     * or null when neither hand holds one.
     */
    private fun exposurePhotographInHand(player: class_3222): class_1799? {
        // The main hand is listed first, so if both hands hold a photograph, the main-hand one is
        // returned.
        val hands = listOf(player.method_6047(), player.method_6079())
        return hands.firstOrNull { isExposurePhotograph(it) }
    }

    /**
     * Empty stacks are rejected before any registry lookup. Any namespace whose item path is
     * photograph or aged_photograph also matches, so "othermod:photograph" counts as well.
     */
    private fun isExposurePhotograph(stack: class_1799): Boolean {
        if (stack.method_7960()) return false
        // Takes the item's registry id as a "namespace:path" string.
        val id = class_7923.field_41178.method_10221(stack.method_7909()).toString()
        return id == "exposure:photograph" || id == "exposure:aged_photograph" ||
            id.endsWith(":photograph") || id.endsWith(":aged_photograph")
    }

    private fun trainerEntries(
        server: MinecraftServer,
        viewer: class_3222,
        season: GymLeagueSeasonStore.Season?
    ): List<OpenGymLeagueGuiPayload.TrainerEntry> {
        // Without an active season there are no badges to describe or lock reasons to work out, so
        // no trainers are listed.
        season ?: return emptyList()
        val viewerRecord = GymLeaguePlayerStore.getOrCreate(viewer)
        // Keys are lowercased UUID strings, and the lookup below lowercases stored UUIDs the same
        // way, so the two match regardless of letter case.
        val onlineByUuid = server.method_3760().method_14571().associateBy { it.method_5667().toString().lowercase() }
        // Only gym leaders, Elite Four members and the champion appear as trainers; every other
        // role is filtered out.
        val eligibleRoles = setOf(LeagueRole.GYM_LEADER, LeagueRole.ELITE_FOUR, LeagueRole.CHAMPION)

        return GymLeaguePlayerStore.all()
            .filter { LeagueRole.fromId(it.role) in eligibleRoles }
            .map { record ->
                val role = LeagueRole.fromId(record.role)
                val online = onlineByUuid[record.uuid.lowercase()] != null
                // The trainer's assigned badge is looked up in the active season only. If it is
                // not defined there, the raw id doubles as its display name.
                val badgeDef = season.badges.firstOrNull { it.id == record.assignedBadgeId }
                // Offline trainers are locked with "Offline" without consulting the manager. For
                // online trainers, an empty or blank reason from lockReasonFor means the viewer
                // may challenge them.
                val lockReason = if (!online) "Offline" else GymLeagueManager.lockReasonFor(viewerRecord, record, role, season, viewer.method_5667())
                // challengeable is derived from lockReason, so the two fields cannot disagree.
                OpenGymLeagueGuiPayload.TrainerEntry(
                    name = record.name,
                    uuid = record.uuid,
                    role = role.displayName,
                    badgeId = record.assignedBadgeId,
                    badgeName = badgeDef?.displayName ?: record.assignedBadgeId,
                    appearance = record.assignedTheme,
                    online = online,
                    challengeable = lockReason.isBlank(),
                    lockReason = lockReason,
                    previewStack = GymLeagueArenaStore.previewStack(record.uuid, server.method_30611())
                )
            }
            .sortedWith(compareBy({ roleSort(it.role) }, { it.name.lowercase() }))
    }

    /**
     * Includes every stored player record, whatever its role. Entries are ordered by score
     * (highest first), then badge count (highest first), then name (case-insensitive). For
     * example, A with score 5 and 3 badges ranks below B with score 5 and 4 badges.
     */
    private fun leaderboardEntries(seasonId: Int): List<OpenGymLeagueGuiPayload.LeaderboardEntry> {
        return GymLeaguePlayerStore.all()
            .map { record ->
                OpenGymLeagueGuiPayload.LeaderboardEntry(
                    name = record.name,
                    role = LeagueRole.fromId(record.role).displayName,
                    badgeCount = if (seasonId > 0) GymLeaguePlayerStore.badgeCount(record, seasonId) else 0,
                    eliteFourDefeated = if (seasonId > 0) GymLeagueManager.eliteFourDefeatedCount(record, seasonId) else 0,
                    championDefeated = if (seasonId > 0) GymLeagueManager.championDefeated(record, seasonId) else false,
                    score = if (seasonId > 0) GymLeagueManager.leagueScore(record, seasonId) else 0
                )
            }
            .sortedWith(compareByDescending<OpenGymLeagueGuiPayload.LeaderboardEntry> { it.score }
                .thenByDescending { it.badgeCount }
                .thenBy { it.name.lowercase() })
    }

    /**
     * Compares display names, because trainer entries carry role.displayName rather than the enum.
     * Any other name sorts last with 3.
     */
    private fun roleSort(role: String): Int = when (role) {
        LeagueRole.GYM_LEADER.displayName -> 0
        LeagueRole.ELITE_FOUR.displayName -> 1
        LeagueRole.CHAMPION.displayName -> 2
        else -> 3
    }

    // endregion

    // region Admin commands

    private fun adminRoleCommand(): LiteralArgumentBuilder<class_2168> =
        class_2170.method_9247("role")
            .then(
                class_2170.method_9244("player", class_2186.method_9305())
                    .then(
                        class_2170.method_9244("role", StringArgumentType.word())
                            .executes { ctx ->
                                setRoleFromCommand(ctx.source, class_2186.method_9315(ctx, "player"), StringArgumentType.getString(ctx, "role"), null)
                                // Without the optional badgeId argument, null is passed as the
                                // badge for the new role.
                                1
                            }
                            .then(
                                class_2170.method_9244("badgeId", StringArgumentType.word())
                                    .executes { ctx ->
                                        setRoleFromCommand(
                                            ctx.source,
                                            class_2186.method_9315(ctx, "player"),
                                            StringArgumentType.getString(ctx, "role"),
                                            StringArgumentType.getString(ctx, "badgeId")
                                        )
                                        1
                                    }
                            )
                    )
            )

    /**
     * The argument types reject season ids below 1 and required-badge counts below 0 before any
     * handler runs.
     */
    private fun adminSeasonCommand(): LiteralArgumentBuilder<class_2168> =
        class_2170.method_9247("season")
            .then(
                class_2170.method_9247("create")
                    .then(
                        class_2170.method_9244("id", IntegerArgumentType.integer(1))
                            .then(
                                class_2170.method_9244("requiredBadges", IntegerArgumentType.integer(0))
                                    .executes { ctx ->
                                        val id = IntegerArgumentType.getInteger(ctx, "id")
                                        val req = IntegerArgumentType.getInteger(ctx, "requiredBadges")
                                        // activate = true means create also makes the season
                                        // active. Reusing an existing id updates that season and
                                        // activates it.
                                        val season = GymLeagueSeasonStore.createOrUpdateSeason(id, req, activate = true)
                                        ctx.source.method_9226({ GymLeagueChatPalette.privateLiteral("Created/activated ${season.name} with $req required E4 badges.") }, true)
                                        1
                                    }
                            )
                    )
            )
            .then(
                class_2170.method_9247("activate")
                    .then(
                        class_2170.method_9244("id", IntegerArgumentType.integer(1))
                            .executes { ctx ->
                                val id = IntegerArgumentType.getInteger(ctx, "id")
                                // setActiveSeason returns false for an unknown id, and that is
                                // what picks the error message.
                                if (GymLeagueSeasonStore.setActiveSeason(id)) {
                                    ctx.source.method_9226({ GymLeagueChatPalette.privateLiteral("Activated season $id.") }, true)
                                } else {
                                    ctx.source.method_9213(GymLeagueChatPalette.errorLiteral("Season $id does not exist."))
                                }
                                1
                            }
                    )
            )
            .then(
                class_2170.method_9247("require")
                    .then(
                        class_2170.method_9244("id", IntegerArgumentType.integer(1))
                            .then(
                                class_2170.method_9244("requiredBadges", IntegerArgumentType.integer(0))
                                    .executes { ctx ->
                                        val id = IntegerArgumentType.getInteger(ctx, "id")
                                        val req = IntegerArgumentType.getInteger(ctx, "requiredBadges")
                                        // The same boolean contract applies: false means no season
                                        // has that id.
                                        if (GymLeagueSeasonStore.setRequiredBadges(id, req)) {
                                            ctx.source.method_9226({ GymLeagueChatPalette.privateLiteral("Season $id now requires $req badges for E4.") }, true)
                                        } else {
                                            ctx.source.method_9213(GymLeagueChatPalette.errorLiteral("Season $id does not exist."))
                                        }
                                        1
                                    }
                            )
                    )
            )

    /**
     * displayName is a greedy string, so it must stay the last argument and may contain spaces.
     * For example, "/gym admin badge set 1 boulder Boulder Badge" saves the name "Boulder Badge".
     */
    private fun adminBadgeCommand(): LiteralArgumentBuilder<class_2168> =
        class_2170.method_9247("badge")
            .then(
                class_2170.method_9247("set")
                    .then(
                        class_2170.method_9244("season", IntegerArgumentType.integer(1))
                            .then(
                                class_2170.method_9244("badgeId", StringArgumentType.word())
                                    .then(
                                        class_2170.method_9244("displayName", StringArgumentType.greedyString())
                                            .executes { ctx ->
                                                val seasonId = IntegerArgumentType.getInteger(ctx, "season")
                                                val badgeId = StringArgumentType.getString(ctx, "badgeId")
                                                val displayName = StringArgumentType.getString(ctx, "displayName")
                                                val badge = GymLeagueSeasonStore.addOrUpdateBadge(seasonId, badgeId, displayName)
                                                // addOrUpdateBadge returns null when it cannot save,
                                                // and the caller gets an error instead of
                                                // confirmation.
                                                if (badge == null) {
                                                    ctx.source.method_9213(GymLeagueChatPalette.errorLiteral("Could not add badge. Check season and badge id."))
                                                } else {
                                                    ctx.source.method_9226({ GymLeagueChatPalette.privateLiteral("Saved badge ${badge.displayName} for season $seasonId.") }, true)
                                                }
                                                1
                                            }
                                    )
                            )
                    )
            )

    /**
     * staffAssignable limits which role strings staff can grant; it returns null for anything
     * else. In that case the command reports an error and changes nothing.
     */
    private fun setRoleFromCommand(source: class_2168, target: class_3222, roleRaw: String, badgeId: String?) {
        val role = LeagueRole.staffAssignable(roleRaw)
        if (role == null) {
            source.method_9213(GymLeagueChatPalette.errorLiteral("Unknown role: $roleRaw."))
            return
        }
        // The role is stored before the LuckPerms sync is called, and the sync receives only the
        // target player.
        GymLeaguePlayerStore.setRole(target, role, badgeId)
        GymLeagueLuckPermsIntegration.syncRole(target)
        source.method_9226({ GymLeagueChatPalette.privateLiteral("Set ${target.method_7334().name} to ${role.displayName}.") }, true)
    }

    // endregion

    // region Summaries

    private fun sendBadgeSummary(player: class_3222) {
        // The run block sends the error and returns from sendBadgeSummary itself, so the code
        // below always has a non-null season.
        val season = GymLeagueSeasonStore.activeSeason() ?: run {
            player.method_43496(GymLeagueChatPalette.errorLiteral("No active Gym League season."))
            return
        }
        val record = GymLeaguePlayerStore.getOrCreate(player)
        // Only badges defined in the active season are counted, so an id granted through
        // awardbadge with no matching definition does not appear in this tally.
        val earned = season.badges.filter { GymLeaguePlayerStore.hasBadge(record, season.id, it.id) }
        val e4 = GymLeagueManager.eliteFourDefeatedCount(record, season.id)
        // Prints a single line such as "<season name>: 3/8 badges, Elite Four 2/4.", where the
        // Elite Four total counts all Elite Four records.
        player.method_43496(GymLeagueChatPalette.privateLiteral("${season.name}: ${earned.size}/${season.badges.size} badges, Elite Four $e4/${GymLeagueManager.eliteFourRecords().size}."))
    }

    // endregion
}
