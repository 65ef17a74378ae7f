/*
 * Registers the EggIncubatorMenu menu type under meltato:egg_incubator. Its factory is the menu's
 * public constructor, which builds a fresh container from the player inventory's player.
 */
package com.meltato.incubator;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7701;
import net.minecraft.class_7923;

public final class EggIncubatorMenuTypes {
    public static final class_3917<EggIncubatorMenu> EGG_INCUBATOR = new class_3917<>(
            EggIncubatorMenu::new,
            class_7701.field_40183
    );

    private EggIncubatorMenuTypes() {
    }

    public static void register() {
        class_2378.method_10230(class_7923.field_41187, class_2960.method_60655("meltato", "egg_incubator"), EGG_INCUBATOR);
    }
}
