/*
 * Adds admin-only alpha subcommands that force-finish Alpha progress, either on an Alpha Flute the
 * target holds or on the Alpha Essence quest of one party Pokemon. registerMeltaTo grafts the tree
 * onto a root it is given. Each leaf takes its target player from the player argument, or else
 * from the command source, and passes it to finishFlute or finishQuest. Those hand the work to
 * AlphaFluteService and AlphaEssenceService, turn each result variant into a feedback or error
 * message, and return 1 on success and 0 otherwise as the Brigadier command result.
 */
package com.galbevel.commands

import com.meltato.command.MeltaToPermissions
import com.cobblemon.mod.common.util.party
import com.galbevel.tokens.alpha.AlphaEssenceService
import com.galbevel.tokens.alpha.AlphaFluteService
import com.mojang.brigadier.arguments.IntegerArgumentType
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.context.CommandContext
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2186
import net.minecraft.class_2561
import net.minecraft.class_3222

object AlphaCommands {
    /**
     * The permission check sits on the alpha literal, so it gates both the flute and the quest
     * branches. In the quest branch the finish literal has no executes of its own, so party_slot,
     * which Brigadier limits to 1 through 6, must always be given; the optional player argument
     * comes after it.
     */
    fun registerMeltaTo(root: LiteralArgumentBuilder<class_2168>) {
        root.then(
            class_2170.method_9247("alpha")
                .requires(MeltaToPermissions.require(MeltaToPermissions.COMMAND_TOKENS_ALPHA_ADMIN, 4))
                .then(
                    class_2170.method_9247("flute")
                        .then(
                            class_2170.method_9247("finish")
                                .executes { ctx -> finishFlute(ctx, ctx.source.method_9207()) }
                                .then(
                                    class_2170.method_9244("player", class_2186.method_9305())
                                        .executes { ctx ->
                                            finishFlute(ctx, class_2186.method_9315(ctx, "player"))
                                        },
                                ),
                        ),
                )
                .then(
                    class_2170.method_9247("quest")
                        .then(
                            class_2170.method_9247("finish")
                                .then(
                                    class_2170.method_9244("party_slot", IntegerArgumentType.integer(1, 6))
                                        .executes { ctx -> finishQuest(ctx, ctx.source.method_9207()) }
                                        .then(
                                            class_2170.method_9244("player", class_2186.method_9305())
                                                .executes { ctx ->
                                                    finishQuest(ctx, class_2186.method_9315(ctx, "player"))
                                                },
                                        ),
                                ),
                        ),
                ),
        )
    }

    private fun finishFlute(ctx: CommandContext<class_2168>, target: class_3222): Int {
        val source = ctx.source
        // Tries the stack from method_6047 first. Only a NotAlphaFlute result falls back to the
        // stack from method_6079, so when both hold a flute the first one is finished.
        var result = AlphaFluteService.forceFinish(target, target.method_6047())
        if (result == AlphaFluteService.ForceFinishResult.NotAlphaFlute) {
            result = AlphaFluteService.forceFinish(target, target.method_6079())
        }
        // Every outcome sends a message: success feedback naming the target and returning 1, or an
        // error returning 0 so the run counts as failed.
        return when (result) {
            is AlphaFluteService.ForceFinishResult.Success -> {
                source.method_9226(
                    {
                        class_2561.method_43470(
                            "Completed Alpha Flute in ${target.method_5477().string}'s hand and gave Alpha Essence.",
                        )
                    },
                    true,
                )
                1
            }
            AlphaFluteService.ForceFinishResult.NotAlphaFlute -> {
                source.method_9213(
                    class_2561.method_43470("${target.method_5477().string} must hold an Alpha Flute in main hand or offhand."),
                )
                0
            }
        }
    }

    private fun finishQuest(ctx: CommandContext<class_2168>, target: class_3222): Int {
        val source = ctx.source
        val slot = IntegerArgumentType.getInteger(ctx, "party_slot")
        // party_slot is 1-based for the user, so slot 1 reads index 0 and slot 6 reads index 5.
        // Any exception during the lookup becomes null here, as does a null entry, and both are
        // reported as an empty slot instead of failing the command.
        val pokemon = runCatching { target.party()[slot - 1] }.getOrNull()
        if (pokemon == null) {
            source.method_9213(class_2561.method_43470("${target.method_5477().string} has no Pokemon in party slot $slot."))
            return 0
        }
        // Each ForceQuestResult gets its own message, so the user can tell apart a missing quest,
        // essence bound to another Pokemon, an already-Alpha Pokemon and a generic failure; only
        // Success returns 1.
        return when (val result = AlphaEssenceService.forceCompleteQuest(pokemon, target)) {
            AlphaEssenceService.ForceQuestResult.Success -> {
                source.method_9226(
                    {
                        // The message repeats the slot number as typed and adds the species'
                        // translated name, which confirms which Pokemon was changed.
                        class_2561.method_43470(
                            "Completed Alpha quest on ${target.method_5477().string}'s party slot $slot (${pokemon.species.translatedName.string}).",
                        )
                    },
                    true,
                )
                1
            }
            AlphaEssenceService.ForceQuestResult.NoAlphaEssence -> {
                source.method_9213(class_2561.method_43470("Party slot $slot does not have an Alpha Essence quest."))
                0
            }
            AlphaEssenceService.ForceQuestResult.BoundToAnotherPokemon -> {
                source.method_9213(class_2561.method_43470("Party slot $slot has Alpha Essence bound to another Pokemon."))
                0
            }
            AlphaEssenceService.ForceQuestResult.AlreadyAlpha -> {
                source.method_9213(class_2561.method_43470("Party slot $slot is already Alpha."))
                0
            }
            AlphaEssenceService.ForceQuestResult.CannotApply -> {
                source.method_9213(class_2561.method_43470("Alpha quest could not be completed on party slot $slot."))
                0
            }
        }
    }
}
