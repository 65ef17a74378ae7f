package com.meltato;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;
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
import com.meltato.hub.server.HubConfig;
import com.meltato.incubator.EggIncubatorItems;
import com.meltato.incubator.EggIncubatorMenuTypes;
import com.meltato.item.MeltaToCreativeTabs;
import com.meltato.item.MeltaToItems;
import com.meltato.network.OpenMeltaToHubPayload;
import com.meltato.pokeNames.config.MythsLegendIvsConfig;
import com.meltato.selllimits.SellLimitConfig;
import com.meltato.selllimits.SellLimitNetworking;
import com.meltato.shop.config.ShopConfig;
import com.syvavik.config.SyvaVikConfig;
import com.syvavik.duel.SyvaVikDuelManager;
import com.syvavik.network.OpenZaGuiPayload;

import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The server entrypoint: the one place that joins every feature to the host.
 */
public final class MeltaToMod implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("meltato");

    @Override
    public void onInitialize() {
        GrowthRaidDenUpgraderConfig.INSTANCE.load();
        AlphaProgressionConfig.INSTANCE.load();
        SyvaVikConfig.INSTANCE.loadAll();
        GymLeagueConfig.INSTANCE.loadAll();
        // These read their files on first use; reading them here surfaces a bad file in the start log.
        HubConfig.cosmetics();
        SellLimitConfig.rules();
        ShopConfig.INSTANCE.settings();
        MythsLegendIvsConfig.INSTANCE.settings();
        RaidDenUpgraderRandomTierConfig.INSTANCE.load();

        EggIncubatorItems.register();
        EggIncubatorMenuTypes.register();
        CommandTokenItems.INSTANCE.register();
        GymLeagueItems.INSTANCE.register();
        MeltaToItems.INSTANCE.register();
        HubItems.INSTANCE.register();
        MeltaToCreativeTabs.INSTANCE.register();
        PayloadTypeRegistry.playS2C().register(OpenZaGuiPayload.TYPE, OpenZaGuiPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenGymLeagueGuiPayload.TYPE, OpenGymLeagueGuiPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenMeltaToHubPayload.TYPE, OpenMeltaToHubPayload.CODEC);
        SellLimitNetworking.register();

        PokemonTokenInteractionHandler.INSTANCE.register();
        RaidDenUpgraderUseHandler.INSTANCE.register();
        RaidDenGrowthXpHandler.INSTANCE.register();
        SyvaVikDuelManager.INSTANCE.register();
        GymLeagueManager.INSTANCE.register();
        MeltaToCommands.INSTANCE.register();
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            GymLeagueCommands.INSTANCE.register(dispatcher);
            GiveCommandToken.INSTANCE.register(dispatcher);
        });
        // A player who beats the wild Pokemon an Alpha Flute summoned moves that flute's hunt on.
        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.NORMAL, event -> {
            for (BattleActor winner : event.getWinners()) {
                for (UUID uuid : winner.getType() == ActorType.PLAYER ? winner.getPlayerUUIDs() : List.<UUID>of()) {
                    class_3222 player = PlayerExtensionsKt.getPlayer(uuid);
                    for (BattleActor loser : event.getLosers()) {
                        for (BattlePokemon pokemon : loser.getType() == ActorType.WILD ? loser.getPokemonList() : List.<BattlePokemon>of()) {
                            if (player != null && AlphaFluteService.INSTANCE.isFluteSummon(pokemon.getOriginalPokemon())) {
                                AlphaFluteService.INSTANCE.handleBossDefeat(player, pokemon.getOriginalPokemon());
                            }
                        }
                    }
                }
            }
            return Unit.INSTANCE;
        });
        // Only mounting reads the infinite ride stamina flag that the Ultra Inhaler sets.
        CobblemonEvents.RIDE_EVENT_APPLY_STAMINA.subscribe(Priority.NORMAL, event -> {
            PokemonTokenEffects.INSTANCE.applyInfiniteRideStaminaOnMount(event);
            return Unit.INSTANCE;
        });
    }
}
