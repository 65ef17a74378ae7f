/*
 * Registers the "meltato" command tree and a separate top-level "freeroam" command whenever the
 * command-registration event fires. The bare root sends a hub-open payload to clients that can
 * receive it, and otherwise opens the player's own trainer card. Reload subcommands are generated
 * from the reloaders map: each key becomes a literal, and its function runs inside reload, which
 * reports either success or the caught error. Cosmetic unlocks and freeroam hand off to
 * TrainerCardService and RctFreeroamBridge, then turn their result objects into feedback and a 1
 * or 0 return value.
 */
package com.meltato

import com.meltato.command.MeltaToPermissions
import com.meltato.gymleague.config.GymLeagueConfig
import com.meltato.hub.server.TrainerCardService
import com.meltato.network.OpenMeltaToHubPayload
import com.meltato.pokeNames.config.reloadMythsLegendIvsConfig
import com.meltato.rct.RctFreeroamBridge
import com.meltato.selllimits.SellLimitCommands
import com.meltato.selllimits.SellLimitConfig
import com.meltato.shop.config.reloadShopConfig
import com.galbevel.commands.AlphaCommands
import com.galbevel.commands.GiveCommandToken
import com.galbevel.commands.GrowthCrystalCommands
import com.galbevel.tokens.GrowthRaidDenUpgraderConfig
import com.galbevel.tokens.RaidDenUpgraderRandomTierConfig
import com.galbevel.tokens.alpha.AlphaProgressionConfig
import com.mojang.brigadier.arguments.StringArgumentType
import com.mojang.brigadier.suggestion.SuggestionProvider
import com.syvavik.config.SyvaVikConfig
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2172
import net.minecraft.class_2186
import net.minecraft.class_2561
import net.minecraft.class_3222

object MeltaToCommands {
    /**
     * Cosmetic suggestions depend on the player typed earlier. If that argument cannot be resolved
     * yet, the catch yields null and the suggestion list is empty instead of completion failing.
     */
    private val cosmeticIdSuggestions = SuggestionProvider<class_2168> { context, builder ->
        val targetPlayer = try {
            class_2186.method_9315(context, "player")
        } catch (e: Exception) {
            null
        }
        class_2172.method_9265(
            targetPlayer?.let(TrainerCardService::forceUnlockCosmeticIds).orEmpty(),
            builder
        )
    }

    /**
     * Insertion order matters here. Subcommands register in this order, and reloadAll runs the
     * modules in the same order, starting with hub and ending with myths_legend_ivs.
     */
    private val reloaders: LinkedHashMap<String, () -> Unit> = linkedMapOf(
        "all" to ::reloadAll,
        "hub" to ::reloadHub,
        "guide" to { },
        "gym" to GymLeagueConfig::loadAll,
        "za" to SyvaVikConfig::loadAll,
        "shop" to ::reloadShopConfig,
        "tokens" to {
            // These three loads run in sequence. If one throws, the later ones are skipped and the
            // whole "tokens" reload is reported as failed.
            GrowthRaidDenUpgraderConfig.load()
            RaidDenUpgraderRandomTierConfig.load()
            AlphaProgressionConfig.load()
        },
        "sell_limits" to SellLimitConfig::reload,
        "myths_legend_ivs" to ::reloadMythsLegendIvsConfig
    )

    fun register() {
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ ->
            val root = class_2170.method_9247("meltato")
                .executes { context ->
                    val player = context.source.method_9207()
                    // canSend is true only when the client has registered a receiver for this
                    // payload type. Clients without the mod fall through to the trainer-card
                    // branch.
                    if (ServerPlayNetworking.canSend(player, OpenMeltaToHubPayload.TYPE)) {
                        ServerPlayNetworking.send(player, OpenMeltaToHubPayload)
                    } else {
                        TrainerCardService.openSelf(player)
                        context.source.method_9226(
                            { class_2561.method_43470("Opened your Trainer Card. Install the MeltaTo client mod to open the full Hub from this server command.") },
                            false
                        )
                    }
                    // Both branches count as success.
                    1
                }

            val reloadRoot = class_2170.method_9247("reload")
                .requires(MeltaToPermissions.require(MeltaToPermissions.RELOAD, 2))
            // Every key, including "all", becomes its own reload literal. All of them inherit the
            // permission check on reloadRoot.
            for (module in reloaders.keys) {
                reloadRoot.then(class_2170.method_9247(module).executes { context -> reload(context.source, module) })
            }

            val cosmeticsRoot = class_2170.method_9247("cosmetics")
                .requires(MeltaToPermissions.require(MeltaToPermissions.COSMETICS_UNLOCK, 2))
                .then(
                    class_2170.method_9247("unlock")
                        .then(
                            class_2170.method_9244("player", class_2186.method_9305())
                                .then(
                                    class_2170.method_9244("cosmetic_id", StringArgumentType.greedyString())
                                        .suggests(cosmeticIdSuggestions)
                                        .executes { context ->
                                            val source = context.source
                                            val target = class_2186.method_9315(context, "player")
                                            val cosmeticId = StringArgumentType.getString(context, "cosmetic_id")
                                            // cosmetic_id is a greedy string, so it takes the rest
                                            // of the input, spaces included. It must stay the last
                                            // argument in this chain.
                                            forceUnlockCosmetic(source, target, cosmeticId)
                                        }
                                )
                        )
                )

            // The external registerMeltaTo calls add their branches to this same builder. They
            // must run before dispatcher.register(root) so their branches are part of the
            // registered tree.
            root.then(reloadRoot)
            root.then(cosmeticsRoot)
            AlphaCommands.registerMeltaTo(root)
            GrowthCrystalCommands.registerMeltaTo(root)
            GiveCommandToken.registerMeltaTo(root)
            SellLimitCommands.registerMeltaTo(root)
            dispatcher.register(root)
            dispatcher.register(class_2170.method_9247("freeroam").executes { context -> setRctFreeroam(context.source) })
        }
    }

    private fun reload(source: class_2168, module: String): Int {
        // Keys always come from this map, but the null check still returns 0 with an error message
        // for any unknown name.
        val reloader = reloaders[module]
        if (reloader == null) {
            source.method_9213(class_2561.method_43470("Unknown MeltaTo module: $module"))
            return 0
        }

        // Catching Throwable turns any failure into feedback with a return of 0. When the message
        // is null, the class's simple name is shown instead, e.g. a bare NullPointerException
        // appears as "NullPointerException".
        return try {
            reloader()
            source.method_9226({ class_2561.method_43470("Reloaded MeltaTo module: $module") }, true)
            1
        } catch (error: Throwable) {
            MeltaToMod.LOGGER.warn("Failed to reload MeltaTo module: {}", module, error)
            source.method_9213(class_2561.method_43470("Failed to reload MeltaTo module: $module (${error.message ?: error::class.java.simpleName})"))
            0
        }
    }

    private fun forceUnlockCosmetic(source: class_2168, target: class_3222, cosmeticId: String): Int {
        val result = TrainerCardService.forceUnlock(target, cosmeticId)
        // On failure, only the command source is told and the target gets no message.
        if (!result.success) {
            source.method_9213(class_2561.method_43470(result.message))
            return 0
        }

        // An unlock the player already had still counts as success. It returns 1 and the target is
        // still notified.
        val verb = if (result.newlyUnlocked) "Force unlocked" else "Already force-unlocked"
        val targetName = target.method_7334().name
        source.method_9226(
            { class_2561.method_43470("$verb ${result.displayName} (${result.cosmeticId}) for $targetName.") },
            true
        )
        target.method_43496(class_2561.method_43470("Unlocked cosmetic: ${result.displayName}"))
        return 1
    }

    private fun setRctFreeroam(source: class_2168): Int {
        val player = source.method_9207()
        val result = RctFreeroamBridge.setFreeroam(player)
        if (!result.success) {
            // The error is logged only when the bridge supplied one, but result.message is shown
            // to the source in both outcomes.
            result.error?.let {
                MeltaToMod.LOGGER.warn("Failed to set RCT series to freeroam for {}", player.method_7334().name, it)
            }
            source.method_9213(class_2561.method_43470(result.message))
            return 0
        }
        source.method_9226({ class_2561.method_43470(result.message) }, false)
        return 1
    }

    private fun reloadAll() {
        // "all" is filtered out so reloadAll does not call itself. The first exception stops the
        // remaining modules, while the ones before it stay reloaded, and reload reports the
        // failure under "all".
        reloaders.filterKeys { it != "all" }.values.forEach { it() }
    }

    // Hub config classes are reached reflectively; StaticHubCosmetics.load needs to be made accessible first.
    private fun reloadHub() {
        // invoke(null) calls load as a static method. Lookup or invocation exceptions propagate to
        // reload's catch and are reported as a failed "hub" reload.
        Class.forName("com.meltato.hub.server.HubConfig").getDeclaredMethod("load").invoke(null)
        Class.forName("com.meltato.hub.server.StaticHubCosmetics")
            .getDeclaredMethod("load")
            .apply { isAccessible = true }
            .invoke(null)
    }
}
