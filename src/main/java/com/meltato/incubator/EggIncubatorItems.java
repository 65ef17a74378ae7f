package com.meltato.incubator;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class EggIncubatorItems {
    /**
     * Max stack size 1. The menu type is registered under the same meltato:egg_incubator id.
     */
    public static final class_1792 EGG_INCUBATOR = new EggIncubatorItem(new class_1792.class_1793().method_7889(1));

    private EggIncubatorItems() {
    }

    public static void register() {
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("meltato", "egg_incubator"), EGG_INCUBATOR);
    }
}
