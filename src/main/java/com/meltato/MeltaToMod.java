package com.meltato;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.galbevel.events.PokemonTokenInteractionHandler;
import com.galbevel.events.RaidDenGrowthXpHandler;
import com.galbevel.events.RaidDenUpgraderUseHandler;
import com.galbevel.item.CommandTokenItems;
import com.galbevel.tokens.GrowthRaidDenUpgraderConfig;
import com.galbevel.tokens.PokemonTokenEffects;
import com.galbevel.tokens.RaidDenUpgraderRandomTierConfig;
import com.meltato.incubator.EggIncubatorItems;
import com.meltato.incubator.EggIncubatorMenuTypes;

import kotlin.Unit;
import net.fabricmc.api.ModInitializer;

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
        RaidDenUpgraderRandomTierConfig.INSTANCE.load();

        EggIncubatorItems.register();
        EggIncubatorMenuTypes.register();
        CommandTokenItems.INSTANCE.register();

        PokemonTokenInteractionHandler.INSTANCE.register();
        RaidDenUpgraderUseHandler.INSTANCE.register();
        RaidDenGrowthXpHandler.INSTANCE.register();
        // Only mounting reads the infinite ride stamina flag that the Ultra Inhaler sets.
        CobblemonEvents.RIDE_EVENT_APPLY_STAMINA.subscribe(Priority.NORMAL, event -> {
            PokemonTokenEffects.INSTANCE.applyInfiniteRideStaminaOnMount(event);
            return Unit.INSTANCE;
        });
    }
}
