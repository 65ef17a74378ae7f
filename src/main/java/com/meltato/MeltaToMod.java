/*
 * Server entrypoint that joins each feature to the game in three stages: it loads configs,
 * registers items, menus, creative tabs and client-bound payload types, then subscribes event
 * handlers and commands. Config loads come first so handlers reading the configs through get() see
 * file values rather than defaults. Commands go through Fabric's registration callback, which
 * hands over the dispatcher each time commands are registered.
 */
package com.meltato;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.galbevel.commands.GiveCommandToken;
import com.galbevel.events.PokemonTokenInteractionHandler;
import com.galbevel.events.RaidDenGrowthXpHandler;
import com.galbevel.events.RaidDenUpgraderUseHandler;
import com.galbevel.item.CommandTokenItems;
import com.galbevel.tokens.GrowthRaidDenUpgraderConfig;
import com.galbevel.tokens.PokemonTokenEffects;
import com.galbevel.tokens.RaidDenUpgraderRandomTierConfig;
import com.galbevel.tokens.alpha.AlphaFluteService;
import com.galbevel.tokens.alpha.AlphaProgressionConfig;
import com.meltato.gymleague.config.GymLeagueConfig;
import com.meltato.gymleague.item.GymLeagueItems;
import com.meltato.gymleague.league.GymLeagueCommands;
import com.meltato.gymleague.league.GymLeagueManager;
import com.meltato.gymleague.network.OpenGymLeagueGuiPayload;
import com.meltato.hub.item.HubItems;
import com.meltato.incubator.EggIncubatorItems;
import com.meltato.incubator.EggIncubatorMenuTypes;
import com.meltato.item.MeltaToCreativeTabs;
import com.meltato.item.MeltaToItems;
import com.meltato.network.OpenMeltaToHubPayload;
import com.meltato.selllimits.SellLimitNetworking;
import com.syvavik.config.SyvaVikConfig;
import com.syvavik.duel.SyvaVikDuelManager;
import com.syvavik.network.OpenZaGuiPayload;

import kotlin.Unit;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The server entrypoint: the one place that joins every feature to the host.
 */
public final class MeltaToMod implements ModInitializer {
    /**
     * A shared logger under the name "meltato", public so any class can log under it.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("meltato");

    @Override
    public void onInitialize() {
        // Each config is loaded once here; until load runs, its get() returns only the built-in
        // defaults.
        GrowthRaidDenUpgraderConfig.INSTANCE.load();
        AlphaProgressionConfig.INSTANCE.load();
        SyvaVikConfig.INSTANCE.loadAll();
        GymLeagueConfig.INSTANCE.loadAll();
        RaidDenUpgraderRandomTierConfig.INSTANCE.load();

        EggIncubatorItems.register();
        EggIncubatorMenuTypes.register();
        CommandTokenItems.INSTANCE.register();
        GymLeagueItems.INSTANCE.register();
        MeltaToItems.INSTANCE.register();
        HubItems.INSTANCE.register();
        MeltaToCreativeTabs.INSTANCE.register();
        // These payload types are registered as server-to-client before any code sends them; each
        // pairs a type with the codec that encodes it.
        PayloadTypeRegistry.playS2C().register(OpenZaGuiPayload.TYPE, OpenZaGuiPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenGymLeagueGuiPayload.TYPE, OpenGymLeagueGuiPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenMeltaToHubPayload.TYPE, OpenMeltaToHubPayload.CODEC);
        SellLimitNetworking.register();

        PokemonTokenInteractionHandler.INSTANCE.register();
        RaidDenUpgraderUseHandler.INSTANCE.register();
        RaidDenGrowthXpHandler.INSTANCE.register();
        AlphaFluteService.INSTANCE.register();
        SyvaVikDuelManager.INSTANCE.register();
        GymLeagueManager.INSTANCE.register();
        MeltaToCommands.INSTANCE.register();
        // This callback runs each time the dispatcher is built, so the gym league and give-token
        // commands are re-added on every registration.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            GymLeagueCommands.INSTANCE.register(dispatcher);
            GiveCommandToken.INSTANCE.register(dispatcher);
        });
        // Only mounting reads the infinite ride stamina flag that the Ultra Inhaler sets.
        CobblemonEvents.RIDE_EVENT_APPLY_STAMINA.subscribe(Priority.NORMAL, event -> {
            // Unit.INSTANCE is returned because the Kotlin event subscriber expects a function
            // that returns Unit.
            PokemonTokenEffects.INSTANCE.applyInfiniteRideStaminaOnMount(event);
            return Unit.INSTANCE;
        });
    }
}
