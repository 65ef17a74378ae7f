/*
 * Client entrypoint whose only job is to initialize the egg incubator's client side.
 */
package com.meltato;

import com.meltato.incubator.client.EggIncubatorClient;

import net.fabricmc.api.ClientModInitializer;

public final class MeltaToClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        EggIncubatorClient.initialize();
    }
}
