/*
 * Builds the chat commands that hand command-token items to a chosen player. They exist both as a
 * standalone givecommandtoken command and as a tokens give branch under a root passed in by the
 * caller. Both entry points share playerTokenTree, which creates one literal per token type. For
 * raid den upgraders it also requires a following literal for the growth mode or the target tier.
 * The leaves call execute or executeGrowth, which build the item stack, give it to the player,
 * report it and return 1.
 */
package com.galbevel.commands

import com.meltato.command.MeltaToPermissions
import com.cobblemon.mod.common.util.giveOrDropItemStack
import com.galbevel.item.CommandTokenItems
import com.galbevel.tokens.CommandTokenType
import com.galbevel.tokens.GrowthRaidDenUpgrader
import com.galbevel.tokens.RaidDenGrowthMode
import com.galbevel.tokens.RaidDenUpgradeTiers
import com.galbevel.tokens.alpha.AlphaEssenceService
import com.galbevel.tokens.alpha.AlphaFluteService
import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.builder.RequiredArgumentBuilder
import com.mojang.brigadier.context.CommandContext
import com.necro.raid.dens.common.data.raid.RaidTier
import net.minecraft.class_1802
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2186
import net.minecraft.class_2300
import net.minecraft.class_2561

object GiveCommandToken {

    /**
     * Registers a top-level command on the dispatcher. It calls playerTokenTree with its default,
     * so this tree leaves out the random level-up token.
     */
    fun register(dispatcher: CommandDispatcher<class_2168>) {
        dispatcher.register(
            class_2170.method_9247("givecommandtoken")
                .requires(MeltaToPermissions.require(MeltaToPermissions.COMMAND_TOKENS_GIVE, 4))
                .then(playerTokenTree()),
        )
    }

    /**
     * Unlike register, this branch passes includeRandomLevelUp = true, so IV_RANDOM_LEVEL_UP can
     * only be given through tokens give.
     */
    fun registerMeltaTo(root: LiteralArgumentBuilder<class_2168>) {
        root.then(
            class_2170.method_9247("tokens")
                .then(
                    class_2170.method_9247("give")
                        .requires(MeltaToPermissions.require(MeltaToPermissions.COMMAND_TOKENS_GIVE, 4))
                        .then(playerTokenTree(includeRandomLevelUp = true)),
                ),
        )
    }

    /**
     * Token types whose literal must be followed by a target tier literal; the chosen tier is
     * passed on to execute.
     */
    private val RAID_DEN_UPGRADER_TOKEN_TYPES = setOf(
        CommandTokenType.RAID_DEN_UPGRADER_PRESERVE_TYPE,
        CommandTokenType.RAID_DEN_UPGRADER_ANY_TYPE,
    )

    /** Builds `player <token>`; the random level-up token is only offered when [includeRandomLevelUp] is set. */
    private fun playerTokenTree(includeRandomLevelUp: Boolean = false): RequiredArgumentBuilder<class_2168, class_2300> =
        class_2170.method_9244("player", class_2186.method_9305()).apply {
                CommandTokenType.entries
                    .filter { includeRandomLevelUp || it != CommandTokenType.IV_RANDOM_LEVEL_UP }
                    .forEach { type ->
                        val tokenNode = class_2170.method_9247(type.commandId)
                        // Growth and tier-based token nodes get no executes of their own, so the
                        // command is only complete once a mode or tier literal follows.
                        if (type == CommandTokenType.RAID_DEN_UPGRADER_GROWTH) {
                            RaidDenGrowthMode.entries.forEach { mode ->
                                tokenNode.then(
                                    class_2170.method_9247(mode.commandId).executes { ctx ->
                                        executeGrowth(ctx, mode)
                                    },
                                )
                            }
                        } else if (type in RAID_DEN_UPGRADER_TOKEN_TYPES) {
                            // The literal is the lowercase form of the tier code, while the
                            // message in execute shows the code unchanged.
                            RaidDenUpgradeTiers.targetTiers.forEach { targetTier ->
                                tokenNode.then(
                                    class_2170.method_9247(RaidDenUpgradeTiers.code(targetTier).lowercase()).executes { ctx ->
                                        execute(ctx, type, targetTier)
                                    },
                                )
                            }
                        } else {
                            tokenNode.executes { ctx -> execute(ctx, type) }
                        }
                        then(tokenNode)
                    }
            }

    private fun execute(
        ctx: CommandContext<class_2168>,
        type: CommandTokenType,
        raidDenUpgradeTargetTier: RaidTier? = null,
    ): Int {
        val player = class_2186.method_9315(ctx, "player")
        // The two Alpha types are built by their services from values taken off the player. Every
        // other type, including the tier-based upgraders, comes from CommandTokenItems.stackFor
        // with the optional tier.
        val stack = when (type) {
            CommandTokenType.ALPHA_FLUTE -> AlphaFluteService.createStack(player.method_51469())
            CommandTokenType.ALPHA -> AlphaEssenceService.createStack(player.method_51469().field_9229)
            else -> CommandTokenItems.stackFor(type, raidDenUpgradeTargetTier = raidDenUpgradeTargetTier)
        }
        player.giveOrDropItemStack(stack)
        // Yields a space plus the tier code when a tier was chosen and an empty suffix otherwise,
        // so a non-tier token reads Gave <displayName> to <player>.
        val tier = raidDenUpgradeTargetTier?.let { " ${RaidDenUpgradeTiers.code(it)}" }.orEmpty()
        ctx.source.method_9226(
            {
                class_2561.method_43470("Gave ${type.displayName}$tier to ${player.method_5477().string}.")
            },
            true,
        )
        return 1
    }

    private fun executeGrowth(ctx: CommandContext<class_2168>, mode: RaidDenGrowthMode): Int {
        val player = class_2186.method_9315(ctx, "player")
        // If no item is registered for the growth type, class_1802.field_8407 is used instead, so
        // the command still gives a stack carrying the chosen mode.
        val growthItem = CommandTokenItems.itemFor(CommandTokenType.RAID_DEN_UPGRADER_GROWTH)
            ?: class_1802.field_8407
        val stack = GrowthRaidDenUpgrader.createItem(growthItem, mode)
        player.giveOrDropItemStack(stack)
        ctx.source.method_9226(
            {
                class_2561.method_43470("Gave ${CommandTokenType.RAID_DEN_UPGRADER_GROWTH.displayName} (${mode.displayName}) to ${player.method_5477().string}.")
            },
            true,
        )
        return 1
    }
}
