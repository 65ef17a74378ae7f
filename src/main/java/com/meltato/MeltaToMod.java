package com.meltato;

import com.meltato.incubator.EggIncubatorItems;
import com.meltato.incubator.EggIncubatorMenuTypes;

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
        EggIncubatorItems.register();
        EggIncubatorMenuTypes.register();
    }
}
