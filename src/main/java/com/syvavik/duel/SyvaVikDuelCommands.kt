/*
 * Registers the /za command tree and its /zagui shortcut, and routes each subcommand to the duel
 * manager, the points store, the ban and reward configs, or a chat reply. Player branches read or
 * change only the running player's own data. Permission-gated admin branches edit points, streaks,
 * bans and cooldowns, then save, refresh caches or nametags, and broadcast feedback. The GUI path
 * builds one OpenZaGuiPayload snapshot of the player's stats, the current rules and pending
 * requests, and sends it only when the client can receive that payload type. The private helpers
 * parse ban durations and format numbers, times and lists into the short strings that chat and the
 * payload use.
 */
package com.syvavik.duel

import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.arguments.IntegerArgumentType
import com.mojang.brigadier.arguments.StringArgumentType
import com.syvavik.command.SyvaVikPermissions
import com.syvavik.config.SyvaVikBanConfig
import com.syvavik.config.SyvaVikConfig
import com.syvavik.config.SyvaVikParticipantBanConfig
import com.syvavik.config.SyvaVikPointConfig
import com.syvavik.config.SyvaVikRewardConfig
import com.syvavik.config.SyvaVikSettingsConfig
import com.syvavik.integration.SyvaVikLuckPermsIntegration
import com.syvavik.integration.SyvaVikShinyIntegration
import com.syvavik.network.OpenZaGuiPayload
import com.syvavik.player.SyvaVikPoints
import com.syvavik.player.SyvaVikRanks
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2172
import net.minecraft.class_2186
import net.minecraft.class_2558
import net.minecraft.class_2561
import net.minecraft.class_2568
import net.minecraft.class_3222

/**
 * Holds no mutable state of its own. Every handler calls the config and points getters when it
 * runs rather than keeping their results.
 */
object SyvaVikDuelCommands {
    /**
     * Used when /za history is given only a player. An explicit limit replaces it and must be
     * between 1 and 50.
     */
    private const val DEFAULT_MATCH_HISTORY_LIMIT = 10

    /**
     * Builds the whole /za tree in one register call and registers /zagui separately. In Brigadier
     * a child node is reachable only if every ancestor's requires check also passes. So admin
     * subnodes such as points set also need syvavik.points.self, and simulate win needs both
     * requireSimulateAny and syvavik.simulate.win. Each executes returns 1, except the
     * invalid-duration ban path, which returns 0.
     */
    fun register(dispatcher: CommandDispatcher<class_2168>) {
        // Built once and attached only under /za rank, where it adds its own syvavik.rank.others
        // check. Every other branch creates a fresh player argument under the same name, so the
        // context key "player" is read the same way everywhere.
        val rankTargetArg = class_2170.method_9244("player", class_2186.method_9305())

        dispatcher.register(
            class_2170.method_9247("za")
                .executes { ctx ->
                    sendGuiPrompt(ctx.source)
                    1
                }
                .then(
                    class_2170.method_9247("challenge")
                        .requires(SyvaVikPermissions.require("syvavik.challenge"))
                        .then(
                            class_2170.method_9244("player", class_2186.method_9305())
                                .executes { ctx ->
                                    val sender = ctx.source.method_9207()
                                    // The running player is the challenger and the argument names
                                    // the receiver. With no type word the challenge defaults to a
                                    // single battle, the same as /za challenge <player> single.
                                    val receiver = class_2186.method_9315(ctx, "player")
                                    SyvaVikDuelManager.requestDuel(sender, receiver, SyvaVikDuelManager.DuelType.SINGLE)
                                    1
                                }
                                .then(
                                    class_2170.method_9247("single")
                                        .executes { ctx ->
                                            val sender = ctx.source.method_9207()
                                            val receiver = class_2186.method_9315(ctx, "player")
                                            SyvaVikDuelManager.requestDuel(sender, receiver, SyvaVikDuelManager.DuelType.SINGLE)
                                            1
                                        }
                                )
                                .then(
                                    class_2170.method_9247("double")
                                        .executes { ctx ->
                                            val sender = ctx.source.method_9207()
                                            val receiver = class_2186.method_9315(ctx, "player")
                                            // Only the literal after the player decides the
                                            // DuelType. All three execute paths look up the sender
                                            // and receiver the same way.
                                            SyvaVikDuelManager.requestDuel(sender, receiver, SyvaVikDuelManager.DuelType.DOUBLE)
                                            1
                                        }
                                )
                        )
                )
                .then(
                    class_2170.method_9247("accept")
                        .requires(SyvaVikPermissions.require("syvavik.accept"))
                        .then(
                            class_2170.method_9244("player", class_2186.method_9305())
                                .executes { ctx ->
                                    val receiver = ctx.source.method_9207()
                                    // The roles are the reverse of challenge: the player running
                                    // accept is the receiver, and the named player is passed
                                    // second as the challenger.
                                    val sender = class_2186.method_9315(ctx, "player")
                                    SyvaVikDuelManager.acceptDuel(receiver, sender)
                                    1
                                }
                        )
                )
                .then(
                    class_2170.method_9247("toggle")
                        .requires(SyvaVikPermissions.require("syvavik.toggle"))
                        .executes { ctx ->
                            val player = ctx.source.method_9207()
                            // Bare toggle flips the stored flag, so a player who is accepting
                            // becomes opted out and the reverse. The on and off literals set the
                            // flag directly, so repeating them sends the same value again.
                            val enabled = !SyvaVikDuelManager.isAcceptingChallenges(player)
                            SyvaVikDuelManager.setAcceptingChallenges(player, enabled)
                            // The feedback reports the value just passed to
                            // setAcceptingChallenges; it does not read the stored state back.
                            sendToggleFeedback(player, enabled)
                            1
                        }
                        .then(class_2170.method_9247("on").executes { ctx ->
                            val player = ctx.source.method_9207()
                            SyvaVikDuelManager.setAcceptingChallenges(player, true)
                            sendToggleFeedback(player, true)
                            1
                        })
                        .then(class_2170.method_9247("off").executes { ctx ->
                            val player = ctx.source.method_9207()
                            SyvaVikDuelManager.setAcceptingChallenges(player, false)
                            sendToggleFeedback(player, false)
                            1
                        })
                )
                .then(
                    class_2170.method_9247("draw")
                        .requires(SyvaVikPermissions.require("syvavik.draw"))
                        .executes { ctx ->
                            val player = ctx.source.method_9207()
                            // Both draw steps act only on the running player, and the manager
                            // works out which battle and opponent apply. draw accept also needs
                            // syvavik.draw, because its parent node gates it.
                            SyvaVikDuelManager.requestDraw(player)
                            1
                        }
                        .then(
                            class_2170.method_9247("accept")
                                .requires(SyvaVikPermissions.require("syvavik.draw.accept"))
                                .executes { ctx ->
                                    val player = ctx.source.method_9207()
                                    SyvaVikDuelManager.acceptDraw(player)
                                    1
                                }
                        )
                )
                .then(
                    class_2170.method_9247("points")
                        .requires(SyvaVikPermissions.require("syvavik.points.self"))
                        .executes { ctx ->
                            val player = ctx.source.method_9207()
                            // points, record and rank all read SyvaVikPoints.getData for the
                            // running player and reply privately without changing anything.
                            val data = SyvaVikPoints.getData(player)
                            player.method_43496(SyvaVikChatPalette.privateLiteral("ZA Royale points: ${data.points}."))
                            1
                        }
                        .then(
                            class_2170.method_9247("set")
                                .requires(SyvaVikPermissions.require("syvavik.points.admin", 2))
                                .then(
                                    class_2170.method_9244("player", class_2186.method_9305())
                                        .then(
                                            class_2170.method_9244("amount", IntegerArgumentType.integer(0))
                                                .executes { ctx ->
                                                    val source = ctx.source
                                                    val target = class_2186.method_9315(ctx, "player")
                                                    val amount = IntegerArgumentType.getInteger(ctx, "amount")
                                                    // The amount argument only accepts values of 0 or
                                                    // more, so subtract always removes a non-negative
                                                    // amount. The mode string chooses the arithmetic
                                                    // inside updatePoints.
                                                    updatePoints(source, target, amount, "set")
                                                    1
                                                }
                                        )
                                )
                        )
                        .then(
                            class_2170.method_9247("add")
                                .requires(SyvaVikPermissions.require("syvavik.points.admin", 2))
                                .then(
                                    class_2170.method_9244("player", class_2186.method_9305())
                                        .then(
                                            class_2170.method_9244("amount", IntegerArgumentType.integer(0))
                                                .executes { ctx ->
                                                    val source = ctx.source
                                                    val target = class_2186.method_9315(ctx, "player")
                                                    val amount = IntegerArgumentType.getInteger(ctx, "amount")
                                                    updatePoints(source, target, amount, "add")
                                                    1
                                                }
                                        )
                                )
                        )
                        .then(
                            class_2170.method_9247("subtract")
                                .requires(SyvaVikPermissions.require("syvavik.points.admin", 2))
                                .then(
                                    class_2170.method_9244("player", class_2186.method_9305())
                                        .then(
                                            class_2170.method_9244("amount", IntegerArgumentType.integer(0))
                                                .executes { ctx ->
                                                    val source = ctx.source
                                                    val target = class_2186.method_9315(ctx, "player")
                                                    val amount = IntegerArgumentType.getInteger(ctx, "amount")
                                                    updatePoints(source, target, amount, "subtract")
                                                    1
                                                }
                                        )
                                )
                        )
                )
                .then(
                    class_2170.method_9247("winstreak")
                        .requires(SyvaVikPermissions.require("syvavik.winstreak.admin", 2))
                        .then(
                            class_2170.method_9247("set")
                                .then(
                                    class_2170.method_9244("player", class_2186.method_9305())
                                        .then(
                                            class_2170.method_9244("amount", IntegerArgumentType.integer(0))
                                                .executes { ctx ->
                                                    val source = ctx.source
                                                    val target = class_2186.method_9315(ctx, "player")
                                                    val amount = IntegerArgumentType.getInteger(ctx, "amount")
                                                    // Winstreak has only the set form. Its admin
                                                    // permission sits on the winstreak node, so set
                                                    // inherits it.
                                                    updateWinStreak(source, target, amount)
                                                    1
                                                }
                                        )
                                )
                        )
                )
                .then(
                    class_2170.method_9247("clearcd")
                        .requires(SyvaVikPermissions.require("syvavik.admin.clearcd", 2))
                        .then(
                            class_2170.method_9244("player1", class_2186.method_9305())
                                .then(
                                    class_2170.method_9244("player2", class_2186.method_9305())
                                        .executes { ctx ->
                                            val source = ctx.source
                                            val player1 = class_2186.method_9315(ctx, "player1")
                                            val player2 = class_2186.method_9315(ctx, "player2")
                                            // The rematch cooldown is looked up by the two
                                            // players' UUIDs. cleared is false when no cooldown
                                            // existed, and the message wording follows that
                                            // result.
                                            val cleared = SyvaVikDuelManager.clearRematchCooldown(player1.method_5667(), player2.method_5667())
                                            // Passing true also relays this feedback to other
                                            // operators as an admin action, unlike the read-only
                                            // replies that pass false.
                                            source.method_9226(
                                                {
                                                    val prefix = if (cleared) {
                                                        "Cleared ZA rematch cooldown between "
                                                    } else {
                                                        "No ZA rematch cooldown exists between "
                                                    }
                                                    SyvaVikChatPalette.privateLiteral(prefix)
                                                        .method_10852(nameComponent(player1))
                                                        .method_10852(SyvaVikChatPalette.privateLiteral(" and "))
                                                        .method_10852(nameComponent(player2))
                                                        .method_10852(SyvaVikChatPalette.privateLiteral("."))
                                                },
                                                true
                                            )
                                            1
                                        }
                                )
                        )
                )
                .then(
                    class_2170.method_9247("ban")
                        .requires(SyvaVikPermissions.require("syvavik.duelban", 2))
                        .then(
                            class_2170.method_9244("player", class_2186.method_9305())
                                .executes { ctx ->
                                    banPlayer(ctx.source, class_2186.method_9315(ctx, "player"), null, null)
                                }
                                .then(
                                    class_2170.method_9244("duration", StringArgumentType.word())
                                        .suggests { _, builder ->
                                            val suggestions = listOf("30s", "10m", "1h", "1d")
                                            // The suggestions are only hints. The parser also
                                            // accepts any digits followed by s, m, h or d in
                                            // either case, such as 2H or 45s.
                                            class_2172.method_9265(suggestions, builder)
                                        }
                                        .executes { ctx ->
                                            val source = ctx.source
                                            val durationInput = StringArgumentType.getString(ctx, "duration")
                                            // parseBanDurationMs returns null for anything outside
                                            // the number-plus-unit form, for zero, and for values
                                            // whose millisecond total overflows a Long.
                                            val durationMs = parseBanDurationMs(durationInput)
                                            if (durationMs == null) {
                                                source.method_9213(
                                                    SyvaVikChatPalette.privateLiteral(
                                                        "Invalid ZA ban duration. Use formats like 30s, 10m, 2h, or 7d."
                                                    )
                                                )
                                                // Returning 0 marks the command as failed, and no
                                                // ban is written.
                                                return@executes 0
                                            }
                                            val now = System.currentTimeMillis()
                                            // Adding the duration to the current epoch time could
                                            // overflow a Long, so the expiry is capped at
                                            // Long.MAX_VALUE when the duration exceeds the
                                            // remaining headroom. For example, 10m gives now +
                                            // 600000, while a duration near Long.MAX_VALUE
                                            // saturates instead of wrapping to a negative value.
                                            val expiresAt = if (durationMs > Long.MAX_VALUE - now) {
                                                Long.MAX_VALUE
                                            } else {
                                                now + durationMs
                                            }
                                            // The lowercased input becomes the display label, so
                                            // 2H is shown as 2h. The bare player form passes null
                                            // for both expiry and label, which banScopeText
                                            // renders with no duration.
                                            banPlayer(
                                                source,
                                                class_2186.method_9315(ctx, "player"),
                                                expiresAt,
                                                durationInput.lowercase()
                                            )
                                        }
                                )
                        )
                )
                .then(
                    class_2170.method_9247("unban")
                        .requires(SyvaVikPermissions.require("syvavik.duelunban", 2))
                        .then(
                            class_2170.method_9244("player", class_2186.method_9305())
                                .executes { ctx ->
                                    val source = ctx.source
                                    val target = class_2186.method_9315(ctx, "player")
                                    val uuid = target.method_5667()

                                    // unban returns whether a ban was removed. Only then is the
                                    // change broadcast to operators and the target told. Otherwise
                                    // the source alone gets a note that is not broadcast.
                                    if (SyvaVikParticipantBanConfig.unban(uuid)) {
                                        source.method_9226({
                                            SyvaVikChatPalette.privateLiteral("Removed ZA Royale duel ban: ")
                                                .method_10852(nameComponent(target))
                                                .method_10852(SyvaVikChatPalette.privateLiteral("."))
                                        }, true)
                                        target.method_43496(SyvaVikChatPalette.privateLiteral("You are no longer banned from ZA Royale duels."))
                                    } else {
                                        source.method_9226({
                                            // The empty literal only serves as a root for
                                            // appending the player's name and the rest of the
                                            // sentence.
                                            SyvaVikChatPalette.privateLiteral("")
                                                .method_10852(nameComponent(target))
                                                .method_10852(SyvaVikChatPalette.privateLiteral(" is not banned from ZA Royale duels."))
                                        }, false)
                                    }

                                    1
                                }
                        )
                )
                .then(
                    class_2170.method_9247("shinyboost")
                        .requires(SyvaVikPermissions.require("syvavik.shinyboost"))
                        .executes { ctx ->
                            val player = ctx.source.method_9207()
                            val data = SyvaVikPoints.getData(player)
                            val rank = SyvaVikRanks.rankLetter(data.points)
                            // The boost is computed from the current base rate and the player's
                            // points. Rolls and the effective rate go through formatRolls and
                            // formatShinyRate, the same helpers guiPayload uses, so chat and the
                            // GUI show identical text.
                            val details = SyvaVikShinyIntegration.calculateBoostDetails(
                                SyvaVikShinyIntegration.currentBaseRate(),
                                data.points
                            )

                            player.method_43496(
                                SyvaVikChatPalette.privateLiteral(
                                    "ZA shiny boost -> Rank: " + rank +
                                        ", Rolls: " + formatRolls(details.rolls) +
                                        ", Effective chance: ~1 in " + formatShinyRate(details.effectiveRate) + "."
                                )
                            )
                            1
                        }
                )
                .then(
                    class_2170.method_9247("record")
                        .requires(SyvaVikPermissions.require("syvavik.record"))
                        .executes { ctx ->
                            val player = ctx.source.method_9207()
                            val data = SyvaVikPoints.getData(player)
                            player.method_43496(
                                SyvaVikChatPalette.privateLiteral(
                                    "ZA record: ${data.zaWins}W-${data.zaLosses}L (${data.zaBattles} battles)."
                                )
                            )
                            1
                        }
                )
                .then(
                    class_2170.method_9247("history")
                        .requires(SyvaVikPermissions.require("syvavik.history.admin", 2))
                        .then(
                            class_2170.method_9244("player", class_2186.method_9305())
                                .executes { ctx ->
                                    sendMatchHistory(
                                        ctx.source,
                                        class_2186.method_9315(ctx, "player"),
                                        DEFAULT_MATCH_HISTORY_LIMIT
                                    )
                                    // With only a player given, the history uses
                                    // DEFAULT_MATCH_HISTORY_LIMIT. The optional limit argument
                                    // accepts 1 to 50.
                                    1
                                }
                                .then(
                                    class_2170.method_9244("limit", IntegerArgumentType.integer(1, 50))
                                        .executes { ctx ->
                                            sendMatchHistory(
                                                ctx.source,
                                                class_2186.method_9315(ctx, "player"),
                                                IntegerArgumentType.getInteger(ctx, "limit")
                                            )
                                            1
                                        }
                                )
                        )
                )
                .then(
                    class_2170.method_9247("rank")
                        .requires(SyvaVikPermissions.require("syvavik.rank"))
                        .executes { ctx ->
                            val player = ctx.source.method_9207()
                            val data = SyvaVikPoints.getData(player)
                            val rank = SyvaVikRanks.rankLetter(data.points)
                            player.method_43496(
                                SyvaVikChatPalette.privateLiteral("ZA Royale rank: $rank (${data.points} points).")
                            )
                            1
                        }
                        .then(
                            rankTargetArg
                                .requires(SyvaVikPermissions.require("syvavik.rank.others"))
                                .executes { ctx ->
                                    val source = ctx.source
                                    // This branch reports on another player to the running source,
                                    // so it does not need the source to be a player, unlike the
                                    // self form above.
                                    val target = class_2186.method_9315(ctx, "player")
                                    val data = SyvaVikPoints.getData(target)
                                    val rank = SyvaVikRanks.rankLetter(data.points)

                                    source.method_9226({
                                        SyvaVikChatPalette.privateLiteral("")
                                            .method_10852(nameComponent(target))
                                            .method_10852(SyvaVikChatPalette.privateLiteral(" is rank $rank (${data.points} points)."))
                                    }, false)
                                    1
                                }
                        )
                )
                .then(
                    class_2170.method_9247("simulate")
                        .requires(SyvaVikPermissions.requireSimulateAny())
                        .then(
                            class_2170.method_9247("win")
                                .requires(SyvaVikPermissions.require("syvavik.simulate.win", 2))
                                .then(
                                    class_2170.method_9244("avgRankIndex", IntegerArgumentType.integer(0, SyvaVikConfig.MAX_RANK_INDEX))
                                        .executes { ctx ->
                                            val player = ctx.source.method_9207()
                                            // The average rank index is bounded by
                                            // SyvaVikConfig.MAX_RANK_INDEX when the command is
                                            // parsed. The self form grants to the running player
                                            // and the player form to the named target. The
                                            // returned flag chooses success or error feedback.
                                            val idx = IntegerArgumentType.getInteger(ctx, "avgRankIndex")
                                            val granted = SyvaVikRewards.giveWinnerRewardSimulated(player, idx)
                                            sendSimulateWinFeedback(ctx.source, player, idx, granted)
                                            1
                                        }
                                        .then(
                                            class_2170.method_9244("player", class_2186.method_9305())
                                                .executes { ctx ->
                                                    val target = class_2186.method_9315(ctx, "player")
                                                    val idx = IntegerArgumentType.getInteger(ctx, "avgRankIndex")
                                                    val granted = SyvaVikRewards.giveWinnerRewardSimulated(target, idx)
                                                    sendSimulateWinFeedback(ctx.source, target, idx, granted)
                                                    1
                                                }
                                        )
                                )
                        )
                        .then(
                            class_2170.method_9247("lose")
                                .requires(SyvaVikPermissions.require("syvavik.simulate.lose", 2))
                                .then(
                                    class_2170.method_9244("avgRankIndex", IntegerArgumentType.integer(0, SyvaVikConfig.MAX_RANK_INDEX))
                                        .executes { ctx ->
                                            val player = ctx.source.method_9207()
                                            val idx = IntegerArgumentType.getInteger(ctx, "avgRankIndex")
                                            // Same shape as simulate win, but for consolation
                                            // rewards. sendSimulateLoseFeedback checks whether
                                            // consolation is enabled before it looks at the flag.
                                            val granted = SyvaVikRewards.giveLoserConsolationSimulated(player, idx)
                                            sendSimulateLoseFeedback(ctx.source, player, idx, granted)
                                            1
                                        }
                                        .then(
                                            class_2170.method_9244("player", class_2186.method_9305())
                                                .executes { ctx ->
                                                    val target = class_2186.method_9315(ctx, "player")
                                                    val idx = IntegerArgumentType.getInteger(ctx, "avgRankIndex")
                                                    val granted = SyvaVikRewards.giveLoserConsolationSimulated(target, idx)
                                                    sendSimulateLoseFeedback(ctx.source, target, idx, granted)
                                                    1
                                                }
                                        )
                                )
                        )
                )
                .then(
                    class_2170.method_9247("reload")
                        .requires(SyvaVikPermissions.require("syvavik.reload", 2))
                        .executes { ctx ->
                            SyvaVikConfig.loadAll()
                            val server = ctx.source.method_9211()
                            SyvaVikNametagManager.refreshAll(server)
                            ctx.source.method_9226(
                                {
                                    SyvaVikChatPalette.privateLiteral("ZA Royale config, points, rewards, and nametags reloaded.")
                                },
                                true
                            )
                            1
                        }
                )
                .then(
                    class_2170.method_9247("gui")
                        .requires(SyvaVikPermissions.require("syvavik.help"))
                        .executes { ctx ->
                            openGui(ctx.source)
                            // gui and help share syvavik.help, the same permission that /zagui
                            // checks.
                            1
                        }
                )
                .then(
                    class_2170.method_9247("help")
                        .requires(SyvaVikPermissions.require("syvavik.help"))
                        .executes { ctx ->
                            sendHelp(ctx.source)
                            1
                        }
                )
        )

        // This is a shortcut for /za gui with the same syvavik.help check. The chat button
        // depends on this literal.
        dispatcher.register(
            class_2170.method_9247("zagui")
                .requires(SyvaVikPermissions.require("syvavik.help"))
                .executes { ctx ->
                    openGui(ctx.source)
                    1
                }
        )
    }

    /**
     * Anchored to the whole string: one or more digits, then exactly one unit letter. So 30s and
     * 7D match, while 1h30m, 10 and -5m do not.
     */
    private val BAN_DURATION_PATTERN = Regex("^(\\d+)([smhdSMHD])$")

    private fun openGui(source: class_2168) {
        // This player lookup fails the command when the source is not a player, before anything is
        // sent.
        val player = source.method_9207()
        sendGuiState(player)
    }

    /**
     * Sends the full GUI snapshot to one player, optionally with a status line and a close flag.
     * The defaults give a plain refresh. Being public, it can also be called from outside this
     * object after state changes.
     */
    fun sendGuiState(
        player: class_3222,
        statusMessage: String = "",
        statusIsError: Boolean = false,
        closeGui: Boolean = false,
    ) {
        // The payload is sent only when canSend reports that this client can receive
        // OpenZaGuiPayload.TYPE. Any other client gets a chat line instead.
        if (ServerPlayNetworking.canSend(player, OpenZaGuiPayload.TYPE)) {
            ServerPlayNetworking.send(player, guiPayload(player, statusMessage, statusIsError, closeGui))
        } else {
            player.method_43496(SyvaVikChatPalette.privateLiteral("The ZA Royale GUI is not available on this client."))
        }
    }

    /**
     * Builds a new OpenZaGuiPayload on each call. Its sources are the player's stored data, the
     * current settings, the reward and ban configs, the duel manager's pending requests and the
     * server's online player list. Nothing is kept between calls, so each payload reflects the
     * state at that moment.
     */
    fun guiPayload(
        player: class_3222,
        statusMessage: String = "",
        statusIsError: Boolean = false,
        closeGui: Boolean = false,
    ): OpenZaGuiPayload {
        val data = SyvaVikPoints.getData(player)
        val settings = SyvaVikSettingsConfig.get()
        val rewards = SyvaVikRewardConfig.get()
        // The shiny boost uses the same inputs as /za shinyboost, so the GUI numbers match that
        // command.
        val shinyBoost = SyvaVikShinyIntegration.calculateBoostDetails(
            SyvaVikShinyIntegration.currentBaseRate(),
            data.points
        )

        // The ban lists are sorted so the client gets alphabetical order whatever the iteration
        // order of the config sets. The winner and loser reward fields carry only row counts, not
        // the rewards themselves. The online names are sorted case-insensitively.
        return OpenZaGuiPayload(
            rank = SyvaVikRanks.rankLetter(data.points),
            points = data.points,
            zaWins = data.zaWins,
            zaLosses = data.zaLosses,
            zaBattles = data.zaBattles,
            winStreak = data.winStreak,
            lossStreak = data.lossStreak,
            acceptingChallenges = data.acceptIncomingChallenges,
            inZaBattle = SyvaVikDuelManager.isInZaBattle(player),
            shinyRolls = formatRolls(shinyBoost.rolls),
            effectiveShinyRate = formatShinyRate(shinyBoost.effectiveRate),
            duelRange = formatDuelRange(settings.duelRangeBlocks),
            rematchCooldownMinutes = settings.rematchCooldownMinutes,
            battleRules = battleRulesSummary(settings),
            bannedSpecies = SyvaVikBanConfig.bannedSpecies().sorted(),
            bannedMoves = SyvaVikBanConfig.bannedMoves().sorted(),
            bannedAbilities = SyvaVikBanConfig.bannedAbilities().sorted(),
            bannedItems = SyvaVikBanConfig.bannedItems().sorted(),
            limitedCategories = buildLimitedCategoryEntries(),
            restrictedGroups = restrictedGroupsSummary(),
            useLegendaryBanList = SyvaVikBanConfig.useLegendaryBanList(),
            allowDynamax = settings.allowDynamax,
            allowTerastallize = settings.allowTerastallize,
            allowZMoves = settings.allowZMoves,
            allowMegaEvolution = settings.allowMegaEvolution,
            winnerRewardRows = rewards.winnerRewards.size,
            loserRewardRows = rewards.loserConsolationRewards.size,
            loserConsolationEnabled = rewards.loserConsolationEnabled,
            rankBonusDivisor = rewards.rankBonusDivisor,
            statusMessage = statusMessage,
            statusIsError = statusIsError,
            leaderboard = SyvaVikLeaderboardCache.build(player.field_13995),
            incomingChallenges = SyvaVikDuelManager.incomingChallengesFor(player).map {
                // Each pending challenge is flattened into a sender name, a lowercased DuelType
                // name such as single or double, and the seconds remaining.
                OpenZaGuiPayload.IncomingChallengeEntry(
                    senderName = it.senderName,
                    duelType = it.duelType.name.lowercase(),
                    secondsRemaining = it.secondsRemaining
                )
            },
            incomingDrawRequest = SyvaVikDuelManager.incomingDrawRequestFor(player)?.let {
                // At most one incoming draw request is carried; null means none is pending.
                OpenZaGuiPayload.IncomingDrawRequestEntry(
                    requesterName = it.requesterName,
                    secondsRemaining = it.secondsRemaining
                )
            },
            onlinePlayers = player.field_13995.method_3760().method_14571()
                .map { it.method_7334().name }
                .sortedBy { it.lowercase() },
            closeGui = closeGui
        )
    }

    /**
     * Produces one entry per distinct limited-category label. Labels are gathered in this order:
     * the restricted legendary labels, then labels that have species, then labels named by
     * share-count groups. The linked set drops repeats and keeps the first-seen order.
     */
    private fun buildLimitedCategoryEntries(): List<OpenZaGuiPayload.LimitedCategoryEntry> {
        val groups = SyvaVikBanConfig.sharedCountGroups()
        val speciesByLabel = SyvaVikBanConfig.restrictedLegendarySpeciesByLabel()
        val defaultLimit = SyvaVikBanConfig.maxLegendaryPerParty()
        val labels = linkedSetOf<String>().apply {
            addAll(SyvaVikBanConfig.restrictedLegendaryLabels())
            addAll(speciesByLabel.keys)
            groups.forEach { addAll(it.labels) }
        }

        return labels.map { label ->
            val group = groups.firstOrNull { label in it.labels }
            // A label covered by a share-count group takes that group's limit; otherwise the
            // party-wide default applies. If several groups list the label, the first one returned
            // by sharedCountGroups wins.
            val limit = group?.limit ?: defaultLimit
            // sharedWith lists the group's other labels, sorted. For a group {beta, alpha, gamma},
            // the entry for beta gets [alpha, gamma], and a label in no group gets an empty list.
            val sharedWith = group?.labels?.filter { it != label }?.sorted() ?: emptyList()
            // A label with no species mapping still appears, with an empty member list.
            val members = speciesByLabel[label].orEmpty().sorted()
            OpenZaGuiPayload.LimitedCategoryEntry(
                label = label,
                limit = limit,
                sharedWith = sharedWith,
                members = members
            )
        }
    }

    /**
     * The bare /za command has no permission check, so any source can see this prompt. Clicking
     * the button issues /zagui, which still needs syvavik.help.
     */
    private fun sendGuiPrompt(source: class_2168) {
        // Clicking the button runs /zagui, not /za gui, and hovering shows a hint. The button is
        // bold and uses the private palette colour.
        val guiButton = class_2561.method_43470("[Open ZA GUI]").method_27694 { style ->
            style.method_27703(SyvaVikChatPalette.PRIVATE)
                .method_10982(true)
                .method_10958(class_2558(class_2558.class_2559.field_11750, "/zagui"))
                .method_10949(
                    class_2568(
                        class_2568.class_5247.field_24342,
                        SyvaVikChatPalette.privateLiteral("Open the ZA Royale GUI.")
                    )
                )
        }

        source.method_9226({
            SyvaVikChatPalette.privateLiteral("ZA Royale controls: ")
                .method_10852(guiButton)
                .method_10852(SyvaVikChatPalette.privateLiteral(" or run /zagui."))
        }, false)
    }

    /**
     * Shared by toggle, toggle on and toggle off. Each message names the subcommand that undoes
     * the change.
     */
    private fun sendToggleFeedback(player: class_3222, acceptingChallenges: Boolean) {
        val message = if (acceptingChallenges) {
            "You are now accepting incoming ZA Royale challenges. (/za toggle off to opt out.)"
        } else {
            "You are no longer accepting incoming ZA Royale challenges. (/za toggle on to re-enable.)"
        }

        player.method_43496(SyvaVikChatPalette.privateLiteral(message))
    }

    /**
     * Writes or updates a participant ban and reports it. Bare /za ban passes a null expiry with a
     * null label. It returns 1 in every case, so even a ban that changes nothing counts as a
     * success.
     */
    private fun banPlayer(
        source: class_2168,
        target: class_3222,
        expiresAtEpochMs: Long?,
        durationLabel: String?
    ): Int {
        val uuid = target.method_5667()
        // ban reports both whether the UUID was already banned and whether the stored entry
        // changed; together these pick one of three outcomes.
        val result = SyvaVikParticipantBanConfig.ban(uuid, expiresAtEpochMs)
        // Already banned and unchanged, for example when the same bare ban is repeated. Only the
        // source is told; nothing is broadcast and the target gets no message.
        if (result.wasAlreadyBanned && !result.changed) {
            source.method_9226({
                SyvaVikChatPalette.privateLiteral("")
                    .method_10852(nameComponent(target))
                    .method_10852(SyvaVikChatPalette.privateLiteral(" is already banned from ZA Royale duels."))
            }, false)
            return 1
        }

        // Computed once and used in both the operator broadcast and the target message, so both
        // show the same ending, such as " for 10m." or ".".
        val durationText = banScopeText(expiresAtEpochMs, durationLabel)
        source.method_9226({
            // Already banned but changed means the stored ban was replaced, for example a ban with
            // no expiry replaced by a 1h one. The text then says Updated rather than Banned.
            val prefix = if (result.wasAlreadyBanned) {
                "Updated ZA Royale duel ban for "
            } else {
                "Banned from ZA Royale duels: "
            }
            SyvaVikChatPalette.privateLiteral(prefix)
                .method_10852(nameComponent(target))
                .method_10852(SyvaVikChatPalette.privateLiteral(durationText))
        }, true)
        target.method_43496(
            SyvaVikChatPalette.privateLiteral(
                if (result.wasAlreadyBanned) {
                    "Your ZA Royale duel ban was updated$durationText"
                } else {
                    "You have been banned from ZA Royale duels$durationText"
                }
            )
        )
        return 1
    }

    /**
     * Turns inputs like 30s, 10m, 2h or 7d into milliseconds. It returns null for any input it
     * cannot turn into a positive Long.
     */
    private fun parseBanDurationMs(input: String): Long? {
        // Surrounding spaces are trimmed before the anchored match, so " 5m " is accepted.
        val match = BAN_DURATION_PATTERN.matchEntire(input.trim()) ?: return null
        // toLongOrNull fails on digit strings too long for a Long, such as twenty nines, so they
        // are rejected instead of throwing.
        val value = match.groupValues[1].toLongOrNull() ?: return null
        // Zero is rejected, so 0s or 0d cannot produce a ban that has already expired.
        if (value <= 0) {
            return null
        }

        // The unit letter is lowercased, so M means minutes. The else branch keeps the when total,
        // since the pattern admits only these four letters.
        val multiplier = when (match.groupValues[2][0].lowercaseChar()) {
            's' -> 1_000L
            'm' -> 60_000L
            'h' -> 60 * 60 * 1_000L
            'd' -> 24 * 60 * 60 * 1_000L
            else -> return null
        }

        // multiplyExact throws instead of wrapping, so an overflowing product becomes null. For
        // example, 10m is 10 × 60000 = 600000 ms, while a day count whose product overflows is
        // rejected. The final takeIf keeps only positive results.
        return try {
            Math.multiplyExact(value, multiplier)
        } catch (_: ArithmeticException) {
            null
        }?.takeIf { it > 0 }
    }

    /**
     * A null expiry yields just a full stop, so the message reads as a ban with no duration. With
     * an expiry it yields " for <label>.", using the caller's label when given and otherwise the
     * time remaining from now.
     */
    private fun banScopeText(expiresAtEpochMs: Long?, durationLabel: String?): String {
        if (expiresAtEpochMs == null) {
            return "."
        }
        // Fallback example: an expiry exactly 7200000 ms away formats as 2h. One millisecond less
        // gives 7199 s, which prints as 7199s, because formatDurationMillis only picks a larger
        // unit when it divides exactly.
        val label = durationLabel ?: formatDurationMillis(expiresAtEpochMs - System.currentTimeMillis())
        return " for $label."
    }

    /**
     * Lists a target's match entries to the source only, without broadcasting.
     */
    private fun sendMatchHistory(source: class_2168, target: class_3222, limit: Int) {
        val data = SyvaVikPoints.getData(target)
        // The limit is clamped to 1..50 again here, so any caller's value stays in that range.
        val cappedLimit = limit.coerceIn(1, 50)
        // takeLast keeps the last cappedLimit stored entries, and asReversed lists the last stored
        // first. With 12 stored entries and limit 10, entries 3 to 12 are shown as items 1 to 10
        // in reverse order, and the header reads 10/12.
        val entries = data.matchHistory.takeLast(cappedLimit).asReversed()

        source.method_9226({
            SyvaVikChatPalette.privateLiteral("Recent ZA match history for ")
                .method_10852(nameComponent(target))
                .method_10852(SyvaVikChatPalette.privateLiteral(" (${entries.size}/${data.matchHistory.size} shown):"))
        }, false)

        // An empty history still gets the header, reading 0/0, before this note.
        if (entries.isEmpty()) {
            source.method_9226({
                SyvaVikChatPalette.privateLiteral("No detailed ZA match history has been recorded yet.")
            }, false)
            return
        }

        // One timestamp is taken for the whole listing, so every line's elapsed time is measured
        // against the same moment.
        val now = System.currentTimeMillis()
        entries.forEachIndexed { index, entry ->
            val outcome = formatOutcome(entry.outcome, entry.won)
            val delta = formatPointsDelta(entry.pointsDelta)
            source.method_9226({
                SyvaVikChatPalette.privateLiteral(
                    "${index + 1}. ${formatElapsed(entry.occurredAtEpochMs, now)} vs ${entry.opponentName}: $outcome ($delta pts)"
                )
            }, false)
        }
    }

    /**
     * Known outcome strings match case-insensitively. mutual_loss is shown as a loss with no
     * winner, and any other value falls back to the won flag.
     */
    private fun formatOutcome(outcome: String, won: Boolean): String = when (outcome.lowercase()) {
        "win" -> "win"
        "loss" -> "loss"
        "draw" -> "draw"
        "mutual_loss" -> "loss (no winner)"
        else -> if (won) "win" else "loss"
    }

    /**
     * Positive deltas get an explicit plus sign: 5 becomes +5, 0 stays 0, and -3 keeps its own
     * sign.
     */
    private fun formatPointsDelta(delta: Int): String = if (delta > 0) "+$delta" else delta.toString()

    /**
     * Shows how long ago a match happened in the largest whole unit, using integer division. For
     * example, 5400000 ms elapsed is 5400 s, which becomes 1h ago, while 59 s stays 59s ago.
     */
    private fun formatElapsed(occurredAtEpochMs: Long, now: Long): String {
        // A zero or negative timestamp marks an entry with no recorded time.
        if (occurredAtEpochMs <= 0L) {
            return "unknown time"
        }
        // Timestamps in the future clamp to zero elapsed and show as now, as does anything under
        // one second.
        val seconds = ((now - occurredAtEpochMs).coerceAtLeast(0L)) / 1000L
        return when {
            seconds <= 0L -> "now"
            seconds < 60L -> "${seconds}s ago"
            seconds < 3_600L -> "${seconds / 60L}m ago"
            seconds < 86_400L -> "${seconds / 3_600L}h ago"
            else -> "${seconds / 86_400L}d ago"
        }
    }

    /**
     * Picks the largest unit that divides the whole seconds exactly: 86400 s gives 1d, 7200 s
     * gives 2h, and 90 s stays 90s. Negative or sub-second input is raised to 1 s, so the result
     * is never 0s.
     */
    private fun formatDurationMillis(durationMs: Long): String {
        val seconds = (durationMs.coerceAtLeast(0L) / 1000L).coerceAtLeast(1L)
        return when {
            seconds % 86_400L == 0L -> "${seconds / 86_400L}d"
            seconds % 3_600L == 0L -> "${seconds / 3_600L}h"
            seconds % 60L == 0L -> "${seconds / 60L}m"
            else -> "${seconds}s"
        }
    }

    /**
     * Applies an admin points change, then saves and propagates it. mode is set, add or subtract
     * from the command tree. Any other string leaves the points unchanged but still saves and
     * reports.
     */
    private fun updatePoints(source: class_2168, target: class_3222, amount: Int, mode: String) {
        val data = SyvaVikPoints.getData(target)
        val old = data.points

        // Every branch goes through SyvaVikRanks.clampPoints, so the stored value stays within
        // whatever bounds that function applies. The feedback shows the clamped result, which can
        // differ from old plus amount.
        val updated = when (mode) {
            "set" -> SyvaVikRanks.clampPoints(amount)
            "add" -> SyvaVikRanks.clampPoints(data.points + amount)
            "subtract" -> SyvaVikRanks.clampPoints(data.points - amount)
            else -> data.points
        }

        data.points = updated
        // The last-battle timestamp is also set to now, so anything that reads lastZaBattleEpochMs
        // treats the admin edit as recent activity.
        data.lastZaBattleEpochMs = System.currentTimeMillis()
        // The leaderboard cache invalidation and the LuckPerms rank sync run only after the new
        // value is stored and saved.
        SyvaVikPoints.save(target)
        SyvaVikLeaderboardCache.invalidate()
        SyvaVikLuckPermsIntegration.syncRank(target)

        // The broadcast shows the old and new totals, for example 100 -> 150 for add 50 when no
        // clamping applies.
        source.method_9226({
            when (mode) {
                "set" -> SyvaVikChatPalette.privateLiteral("Set ZA points for ")
                    .method_10852(nameComponent(target))
                    .method_10852(SyvaVikChatPalette.privateLiteral(": ${old} -> ${data.points}."))
                "add" -> SyvaVikChatPalette.privateLiteral("Added ${amount} ZA points to ")
                    .method_10852(nameComponent(target))
                    .method_10852(SyvaVikChatPalette.privateLiteral(": ${old} -> ${data.points}."))
                "subtract" -> SyvaVikChatPalette.privateLiteral("Removed ${amount} ZA points from ")
                    .method_10852(nameComponent(target))
                    .method_10852(SyvaVikChatPalette.privateLiteral(": ${old} -> ${data.points}."))
                else -> SyvaVikChatPalette.privateLiteral(
                    "ZA points updated for ${target.method_7334().name}: ${old} -> ${data.points}."
                )
            }
        }, true)

        target.method_43496(
            SyvaVikChatPalette.privateLiteral(
                "Your ZA points were updated by an admin. New total: ${data.points}."
            )
        )
    }

    /**
     * Sets a win streak directly. winStreakZRankWins is reset to 0 every time. The loss streak is
     * cleared only for a positive amount, so setting 0 leaves an existing loss streak as it was.
     */
    private fun updateWinStreak(source: class_2168, target: class_3222, amount: Int) {
        val data = SyvaVikPoints.getData(target)
        val oldWinStreak = data.winStreak
        val oldLossStreak = data.lossStreak

        data.winStreak = amount
        data.winStreakZRankWins = 0
        if (amount > 0) {
            data.lossStreak = 0
        }
        SyvaVikPoints.save(target)
        // The record nametag is reapplied after saving, so it uses the new streak values.
        SyvaVikNametagManager.applyRecordNametag(target)

        source.method_9226({
            // method_10852 appends to this text in place, so the optional loss-streak sentence
            // below joins the same message without reassignment.
            val message = SyvaVikChatPalette.privateLiteral("Set ZA win streak for ")
                .method_10852(nameComponent(target))
                .method_10852(SyvaVikChatPalette.privateLiteral(": $oldWinStreak -> ${data.winStreak}."))

            // Mentioned only when the loss streak actually changed, for example 3 -> 0 after
            // setting a win streak of 2.
            if (oldLossStreak != data.lossStreak) {
                message.method_10852(SyvaVikChatPalette.privateLiteral(" Loss streak cleared: $oldLossStreak -> ${data.lossStreak}."))
            }

            message
        }, true)

        target.method_43496(
            SyvaVikChatPalette.privateLiteral(
                "Your ZA win streak was set by an admin. Current win streak: ${data.winStreak}."
            )
        )
    }

    /**
     * Prints the help text to the source only, one line per message. Config values and ban lists
     * are read once at the start. Admin lines appear only when the source passes the same
     * permission checks as the matching command nodes.
     */
    private fun sendHelp(source: class_2168) {
        val settings = SyvaVikSettingsConfig.get()
        val pointSettings = SyvaVikPointConfig.get()
        val bannedSpecies = displayList(SyvaVikBanConfig.bannedSpecies())
        val bannedMoves = displayList(SyvaVikBanConfig.bannedMoves())
        val bannedAbilities = displayList(SyvaVikBanConfig.bannedAbilities())
        val bannedItems = displayList(SyvaVikBanConfig.bannedItems())
        val restrictedLabels = displayList(SyvaVikBanConfig.restrictedLegendaryLabels())
        val groups = SyvaVikBanConfig.sharedCountGroups()
        // With no share-count groups the text says none. Otherwise each group is written as max N:
        // [labels], and the groups are joined by commas.
        val groupsText = if (groups.isEmpty()) {
            "(none — no labels are restricted)"
        } else {
            groups.joinToString(", ") { helpGroupLabel(it) }
        }

        source.method_9226({ SyvaVikChatPalette.privateLiteral("=== ZA Royale Help ===") }, false)

        // Player Commands
        source.method_9226({ SyvaVikChatPalette.privateLiteral("Draw (ZA Royale battle only): /za draw — opponent clicks [Accept draw] in chat or runs /za draw accept (10s). No rank change.") }, false)
        source.method_9226({ SyvaVikChatPalette.privateLiteral("Opt out of challenges: /za toggle (or /za toggle on|off).") }, false)

        // Settings
        source.method_9226({ SyvaVikChatPalette.privateLiteral("Challenge range: ${settings.duelRangeBlocks} blocks") }, false)
        source.method_9226({ SyvaVikChatPalette.privateLiteral("Rematch cooldown: ${settings.rematchCooldownMinutes} minutes") }, false)
        source.method_9226({ SyvaVikChatPalette.privateLiteral("Point tuning file: config/syvavik/points.json (base ${pointSettings.basePoints}, min loss ${pointSettings.minimumLossPoints})") }, false)
        source.method_9226({ SyvaVikChatPalette.privateLiteral("Use legendary ban list: ${SyvaVikBanConfig.useLegendaryBanList()}") }, false)
        source.method_9226({
            val limit = SyvaVikBanConfig.maxLegendaryPerParty()
            SyvaVikChatPalette.privateLiteral(
                "Default restricted-group cap (used when a group omits its own): $limit (labels: $restrictedLabels)"
            )
        }, false)
        source.method_9226({
            SyvaVikChatPalette.privateLiteral("Restricted share-count groups: $groupsText")
        }, false)
        source.method_9226({
            // An index of 0 or below means decay applies to all ranks. A higher index is shown as
            // its rank letter together with the index.
            val minRank = settings.inactivityDecayMinRankIndex
            val gateText = if (minRank <= 0) {
                "all ranks"
            } else {
                "rank ${SyvaVikRanks.rankLetterFromRankIndex(minRank)} (index $minRank) and above"
            }
            SyvaVikChatPalette.privateLiteral(
                "Inactivity decay enabled: ${settings.inactivityDecayEnabled} (-${settings.inactivityDecayPointsPerPeriod} points every ${settings.inactivityDecayDaysPerRank} day(s) of no ZA battles, applies to $gateText)"
            )
        }, false)
        source.method_9226({ SyvaVikChatPalette.privateLiteral("Allow Dynamax in ZA battles: ${settings.allowDynamax}") }, false)
        source.method_9226({ SyvaVikChatPalette.privateLiteral("Allow Terastallize in ZA battles: ${settings.allowTerastallize}") }, false)
        source.method_9226({ SyvaVikChatPalette.privateLiteral("Allow Z-Moves in ZA battles: ${settings.allowZMoves}") }, false)
        source.method_9226({ SyvaVikChatPalette.privateLiteral("Allow Mega Evolution in ZA battles: ${settings.allowMegaEvolution}") }, false)
        source.method_9226({ SyvaVikChatPalette.privateLiteral("Banned species: $bannedSpecies") }, false)
        source.method_9226({ SyvaVikChatPalette.privateLiteral("Banned moves: $bannedMoves") }, false)
        source.method_9226({ SyvaVikChatPalette.privateLiteral("Banned abilities: $bannedAbilities") }, false)
        source.method_9226({ SyvaVikChatPalette.privateLiteral("Banned items: $bannedItems") }, false)
        source.method_9226({ SyvaVikChatPalette.privateLiteral("Rewards file: config/syvavik/rewards.json") }, false)

        // Each gated line reuses the exact requirement of its command node, so these lines appear
        // only for sources that pass that command's check.
        if (SyvaVikPermissions.require("syvavik.winstreak.admin", 2).test(source)) {
            source.method_9226({ SyvaVikChatPalette.privateLiteral("Set win streaks (admin): /za winstreak set <player> <amount>") }, false)
        }

        if (SyvaVikPermissions.require("syvavik.history.admin", 2).test(source)) {
            source.method_9226({ SyvaVikChatPalette.privateLiteral("View match history (admin): /za history <player> [limit]") }, false)
        }

        if (SyvaVikPermissions.require("syvavik.duelban", 2).test(source)) {
            source.method_9226({ SyvaVikChatPalette.privateLiteral("Ban from ZA duels (admin): /za ban <player> [30s|10m|1h|1d]") }, false)
        }

        if (SyvaVikPermissions.requireSimulateAny().test(source)) {
            source.method_9226({ SyvaVikChatPalette.privateLiteral("Simulate rewards (permission): /za simulate win|lose <0-25> [player]") }, false)
        }
    }

    /**
     * Success is broadcast to operators. Failure is sent to the source alone as an error that
     * points at the reward bands and item ids in rewards.json.
     */
    private fun sendSimulateWinFeedback(
        source: class_2168,
        target: class_3222,
        avgRankIndex: Int,
        granted: Boolean,
    ) {
        if (granted) {
            source.method_9226({
                SyvaVikChatPalette.privateLiteral("Simulated win reward at avg rank index $avgRankIndex for ")
                    .method_10852(nameComponent(target))
                    .method_10852(SyvaVikChatPalette.privateLiteral("."))
            }, true)
        } else {
            source.method_9213(SyvaVikChatPalette.privateLiteral(
                "No winner reward for avg rank index $avgRankIndex (check min/maxAvgRankIndex and item ids in rewards.json)."
            ))
        }
    }

    private fun sendSimulateLoseFeedback(
        source: class_2168,
        target: class_3222,
        avgRankIndex: Int,
        granted: Boolean,
    ) {
        // The enabled flag is checked first, so disabled consolation is reported as disabled even
        // though granted is then false too. Only after that does granted choose between success
        // and the no-reward error.
        val rewards = SyvaVikRewardConfig.get()
        if (!rewards.loserConsolationEnabled) {
            source.method_9213(SyvaVikChatPalette.privateLiteral(
                "Loser consolation is disabled (config/syvavik/rewards.json → loserConsolation.enabled)."
            ))
        } else if (granted) {
            source.method_9226({
                SyvaVikChatPalette.privateLiteral("Simulated loss consolation at avg rank index $avgRankIndex for ")
                    .method_10852(nameComponent(target))
                    .method_10852(SyvaVikChatPalette.privateLiteral("."))
            }, true)
        } else {
            source.method_9213(SyvaVikChatPalette.privateLiteral(
                "No consolation reward for avg rank index $avgRankIndex (check loser bands and item ids in rewards.json)."
            ))
        }
    }

    /**
     * Uses the player's display name, falling back to a literal of the profile name. It copies
     * that into a new mutable text, so later appends leave the player's own name component
     * unchanged.
     */
    private fun nameComponent(player: class_3222): class_2561 =
        (player.method_5476() ?: class_2561.method_43470(player.method_7334().name)).method_27661()

    /**
     * Sorted alphabetically for stable output; an empty set reads none.
     */
    private fun displayList(values: Set<String>): String {
        if (values.isEmpty()) {
            return "none"
        }

        return values.sorted().joinToString(", ")
    }

    /**
     * Produces a summary in a fixed order, for example Dynamax on, Tera off, Z-Moves off, Mega on.
     */
    private fun battleRulesSummary(settings: SyvaVikSettingsConfig.Settings): String =
        listOf(
            "Dynamax ${enabledText(settings.allowDynamax)}",
            "Tera ${enabledText(settings.allowTerastallize)}",
            "Z-Moves ${enabledText(settings.allowZMoves)}",
            "Mega ${enabledText(settings.allowMegaEvolution)}"
        ).joinToString(", ")

    /**
     * When the legendary ban list is off, that is reported before any groups are read. Otherwise
     * at most three groups are described. With five groups, the text is the first three joined by
     * semicolons, followed by ; +2 more.
     */
    private fun restrictedGroupsSummary(): String {
        if (!SyvaVikBanConfig.useLegendaryBanList()) {
            return "Limited-category checks are disabled."
        }

        val groups = SyvaVikBanConfig.sharedCountGroups()
        if (groups.isEmpty()) {
            return "No limited categories are configured."
        }

        val preview = groups.take(3).joinToString("; ") { restrictedGroupSummaryText(it) }
        val remaining = groups.size - 3
        return if (remaining > 0) "$preview; +$remaining more" else preview
    }

    /**
     * Labels are sorted, then prettified. So a group of mythical and box_legendary with limit 1
     * reads Box Legendary + Mythical: max 1.
     */
    private fun restrictedGroupSummaryText(group: SyvaVikBanConfig.RestrictedGroupSpec): String {
        val labels = group.labels.sorted().joinToString(" + ") { formatLabel(it) }
        return labels + ": max " + group.limit
    }

    /**
     * Unlike the GUI summary, the help text keeps labels raw, as in max 2: [box_legendary +
     * mythical].
     */
    private fun helpGroupLabel(group: SyvaVikBanConfig.RestrictedGroupSpec): String {
        val labels = group.labels.sorted().joinToString(" + ")
        return "max ${group.limit}: [$labels]"
    }

    /**
     * Splits on underscores and hyphens, drops empty pieces and capitalises the first character of
     * each piece. So ultra_beast gives Ultra Beast and a--b gives A B. Characters after the first
     * keep their case.
     */
    private fun formatLabel(value: String): String = value
        .split('_', '-')
        .filter { it.isNotBlank() }
        .joinToString(" ") { part ->
            part.replaceFirstChar { it.uppercaseChar() }
        }

    /**
     * Whole numbers drop the decimal part, so 64.0 becomes 64, while 12.5 keeps one decimal place.
     * String.format uses the JVM default locale, so that decimal separator follows the locale.
     */
    private fun formatDuelRange(range: Double): String {
        if (range % 1.0 == 0.0) {
            return range.toInt().toString()
        }

        return String.format("%.1f", range)
    }

    private fun enabledText(enabled: Boolean): String = if (enabled) "on" else "off"

    /**
     * Whole roll counts print as integers. Other values are rounded to three decimals, then
     * trailing zeros and a bare point are removed: 1.25 becomes 1.250 and then 1.25, and 1.0004
     * becomes 1.000, then 1., then 1.
     */
    private fun formatRolls(rolls: Double): String {
        if (rolls % 1.0 == 0.0) {
            return rolls.toInt().toString()
        }

        return String.format("%.3f", rolls).trimEnd('0').trimEnd('.')
    }

    /**
     * Rates below 1 are raised to 1, so the text never reads 1 in 0. The value is rounded to a
     * whole number with grouping, so 4096 prints as 4,096 in an English locale.
     */
    private fun formatShinyRate(rate: Float): String {
        val safeRate = rate.toDouble().coerceAtLeast(1.0)
        return String.format("%,.0f", safeRate)
    }
}
