/*
 * Adds the admin subcommand "growthxp add <player> <amount>" under the root command it is given.
 * The command passes the target and amount to RaidDenGrowthXpHandler.awardXpDetailed and reports
 * the returned message, as feedback on success or as an error otherwise.
 */
package com.galbevel.commands

import com.galbevel.events.RaidDenGrowthXpHandler
import com.meltato.command.MeltaToPermissions
import com.mojang.brigadier.arguments.IntegerArgumentType
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2186
import net.minecraft.class_2561

object GrowthCrystalCommands {
    /** `/meltato growthxp add <player> <amount>`: adds XP to the player's first growth upgrader. */
    fun registerMeltaTo(root: LiteralArgumentBuilder<class_2168>) {
        // The node is attached only when MeltaToPermissions.require, given the growth-XP node and
        // the level 2, lets the source through.
        root.then(
            class_2170.method_9247("growthxp")
                .requires(MeltaToPermissions.require(MeltaToPermissions.COMMAND_TOKENS_GROWTH_XP_ADD, 2))
                .then(
                    class_2170.method_9247("add").then(
                        class_2170.method_9244("player", class_2186.method_9305()).then(
                            class_2170.method_9244("amount", IntegerArgumentType.integer(1)).executes { ctx ->
                                val target = class_2186.method_9315(ctx, "player")
                                val amount = IntegerArgumentType.getInteger(ctx, "amount")
                                val result = RaidDenGrowthXpHandler.awardXpDetailed(target, amount, "admin command", notifyPlayer = false)
                                if (result.success) {
                                    ctx.source.method_9226({ class_2561.method_43470(result.message) }, true)
                                    // Brigadier counts 1 as one success and 0 as none, so scripts
                                    // calling the command can tell whether the XP was added.
                                    1
                                } else {
                                    ctx.source.method_9213(class_2561.method_43470(result.message))
                                    0
                                }
                            }
                        )
                    )
                )
        )
    }
}
