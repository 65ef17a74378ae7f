/*
 * Registers EggIncubatorScreen's constructor as the screen factory for the EGG_INCUBATOR menu type
 * when initialize is called.
 */
package com.meltato.incubator.client;

import com.meltato.incubator.EggIncubatorMenuTypes;

import net.minecraft.class_3929;

public final class EggIncubatorClient {
    private EggIncubatorClient() {}

    public static void initialize() {
        class_3929.method_17542(EggIncubatorMenuTypes.EGG_INCUBATOR, EggIncubatorScreen::new);
    }
}
