/*
 * Defines the incubator item. On the server, using it moves any eggs still kept in the stack's own
 * contents component into the player's saved storage, then opens an EggIncubatorMenu titled with
 * the stack's name. Its method_7888 override, run while the item is carried, does the same
 * migration and advances the player's eggs through EggIncubatorPlayerStorage.tickFor. It stands
 * down while that menu is open, because the menu does the ticking then. The tooltip shows the
 * legacy egg count only while the stack still holds eggs.
 */
package com.meltato.incubator;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

public final class EggIncubatorItem extends class_1792 {
    public EggIncubatorItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);

        // When level.field_9236 is true, the item neither migrates nor opens a menu.
        if (level.field_9236) {
            return class_1271.method_22427(stack);
        }

        if (player instanceof class_3222 serverPlayer) {
            // Migration runs before the menu exists, so the container constructor reads the eggs
            // just moved out of the stack.
            EggIncubatorPlayerStorage.get(serverPlayer).migrateLegacyContents(serverPlayer, stack);
            serverPlayer.method_17355(new class_747(
                    (syncId, inventory, ignored) -> new EggIncubatorMenu(syncId, inventory),
                    stack.method_7964()
            ));
        }

        return class_1271.method_22428(stack);
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 level, class_1297 entity, int slot, boolean selected) {
        super.method_7888(stack, level, entity, slot, selected);

        if (!(entity instanceof class_1657 player) || level.field_9236) {
            return;
        }

        if (player instanceof class_3222 serverPlayer) {
            // Skipping here keeps eggs from being ticked both by this path and by
            // EggIncubatorMenu.tickContents in the same game tick.
            if (player.field_7512 instanceof EggIncubatorMenu) {
                return;
            }

            EggIncubatorPlayerStorage storage = EggIncubatorPlayerStorage.get(serverPlayer);
            storage.migrateLegacyContents(serverPlayer, stack);
            // A player carrying two incubators reaches this twice per game time; tickFor records
            // the time, so the second call returns without ticking.
            storage.tickFor(serverPlayer);
        }
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 flag) {
        // countEggs reads only the stack's component, so after migration this is 0 and the plain
        // contents line is shown.
        int legacyEggs = EggIncubatorStorage.countEggs(stack);
        if (legacyEggs > 0) {
            tooltip.add(class_2561.method_43469("item.meltato.egg_incubator.tooltip.legacy_contents", legacyEggs, EggIncubatorStorage.SIZE)
                    .method_27692(class_124.field_1080));
        } else {
            tooltip.add(class_2561.method_43469("item.meltato.egg_incubator.tooltip.contents", EggIncubatorStorage.SIZE)
                    .method_27692(class_124.field_1080));
        }
        tooltip.add(class_2561.method_43471("item.meltato.egg_incubator.tooltip.speed").method_27692(class_124.field_1063));
        tooltip.add(class_2561.method_43471("item.meltato.egg_incubator.tooltip.stacks").method_27692(class_124.field_1063));
    }
}
