/*
 * Static helpers shared by the container, item, menu and player storage. isEgg decides what counts
 * as an egg by registry id. sanitize and write keep lists to one egg per slot within SIZE. read,
 * write and moveLegacyContentsTo handle eggs still kept in an incubator stack's contents
 * component. tickEggs advances each egg by calling its own item's method_7888 twice.
 */
package com.meltato.incubator;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

public final class EggIncubatorStorage {
    /**
     * Matches the menu's 6 columns by 5 rows.
     */
    public static final int SIZE = 30;
    private static final String COBBREEDING_NAMESPACE = "cobbreeding";

    private EggIncubatorStorage() {
    }

    public static class_2371<class_1799> read(class_1799 stack) {
        class_2371<class_1799> items = class_2371.method_10213(SIZE, class_1799.field_8037);
        // A stack without the component falls back to class_9288.field_49334, which leaves all 30
        // entries empty.
        class_9288 contents = stack.method_57825(class_9334.field_49622, class_9288.field_49334);
        contents.method_57492(items);
        sanitize(items);
        return items;
    }

    public static void write(class_1799 stack, List<class_1799> items) {
        if (stack.method_7960()) {
            return;
        }

        class_2371<class_1799> sanitized = class_2371.method_10213(SIZE, class_1799.field_8037);
        // Entries past SIZE are ignored, and non-eggs become empty slots; each stored egg is a new
        // stack of count one.
        int limit = Math.min(SIZE, items.size());
        for (int slot = 0; slot < limit; slot++) {
            class_1799 item = items.get(slot);
            if (isEgg(item)) {
                sanitized.set(slot, item.method_46651(1));
            }
        }

        // When no egg is left the component is removed, so countEggs later reports 0.
        if (sanitized.stream().allMatch(class_1799::method_7960)) {
            stack.method_57381(class_9334.field_49622);
        } else {
            stack.method_57379(class_9334.field_49622, class_9288.method_57493(sanitized));
        }
    }

    /**
     * Each egg goes to the first empty target slot; if the target fills, the remaining eggs stay
     * in the stack. For example, with 28 slots filled and 5 eggs in the stack, 2 move and 3 are
     * written back.
     */
    public static boolean moveLegacyContentsTo(class_1799 stack, List<class_1799> target) {
        if (stack.method_7960()) {
            return false;
        }

        class_2371<class_1799> source = read(stack);
        boolean moved = false;
        for (int sourceSlot = 0; sourceSlot < source.size(); sourceSlot++) {
            class_1799 egg = source.get(sourceSlot);
            if (!isEgg(egg)) {
                continue;
            }

            int targetSlot = firstEmptySlot(target);
            if (targetSlot < 0) {
                break;
            }

            target.set(targetSlot, egg.method_46651(1));
            source.set(sourceSlot, class_1799.field_8037);
            moved = true;
        }

        if (moved) {
            write(stack, source);
        }
        return moved;
    }

    /**
     * target must have at least SIZE entries, because all of its first 30 slots are reset before
     * copying.
     */
    public static void copyEggs(Iterable<class_1799> source, List<class_1799> target) {
        for (int slot = 0; slot < SIZE; slot++) {
            target.set(slot, class_1799.field_8037);
        }

        int slot = 0;
        for (class_1799 item : source) {
            // Source entries past SIZE are ignored.
            if (slot >= SIZE) {
                return;
            }
            if (isEgg(item)) {
                target.set(slot, item.method_46651(1));
            }
            slot++;
        }
    }

    /**
     * Like tickEggs, but for eggs kept in a stack's component; they are written back and the
     * player inventory is marked whenever any egg is present.
     */
    public static boolean tickStoredEggs(class_1799 stack, class_1937 level, class_1657 player) {
        if (level.field_9236 || stack.method_7960()) {
            return false;
        }

        class_2371<class_1799> items = read(stack);
        boolean hasEggs = tickEggs(items, level, player);
        if (hasEggs) {
            write(stack, items);
            player.method_31548().method_5431();
        }
        return hasEggs;
    }

    /**
     * Returns whether any egg was found, not whether anything changed. Non-egg entries are cleared
     * along the way, and an egg whose own tick empties the stack leaves its slot empty.
     */
    public static boolean tickEggs(List<class_1799> items, class_1937 level, class_1657 player) {
        boolean hasEggs = false;
        int limit = Math.min(SIZE, items.size());
        for (int slot = 0; slot < limit; slot++) {
            class_1799 egg = items.get(slot);
            if (!isEgg(egg)) {
                if (!egg.method_7960()) {
                    items.set(slot, class_1799.field_8037);
                }
                continue;
            }

            hasEggs = true;
            tickEgg(egg, level, player, slot);

            // A second tick doubles incubation speed; the first may already have emptied the stack.
            if (!egg.method_7960()) {
                tickEgg(egg, level, player, slot);
            }

            if (egg.method_7960()) {
                items.set(slot, class_1799.field_8037);
            }
        }
        return hasEggs;
    }

    public static boolean isEgg(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        // Only ids in the COBBREEDING_NAMESPACE namespace qualify.
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        if (!COBBREEDING_NAMESPACE.equals(id.method_12836())) {
            return false;
        }
        String path = id.method_12832();
        // A path matches if it is exactly one of the two names or ends with _pokemon_egg, such as
        // a path like x_pokemon_egg.
        return "pokemon_egg".equals(path) || "manaphy_egg".equals(path) || path.endsWith("_pokemon_egg");
    }

    public static boolean hasEggs(List<class_1799> items) {
        int limit = Math.min(SIZE, items.size());
        for (int slot = 0; slot < limit; slot++) {
            if (isEgg(items.get(slot))) {
                return true;
            }
        }
        return false;
    }

    public static int countEggs(class_1799 stack) {
        int count = 0;
        for (class_1799 item : read(stack)) {
            if (isEgg(item)) {
                count++;
            }
        }
        return count;
    }

    public static boolean hasIncubator(class_1657 player) {
        // Matches a stack of EGG_INCUBATOR anywhere in the player's inventory.
        return player.method_31548().method_55753(stack -> stack.method_31574(EggIncubatorItems.EGG_INCUBATOR));
    }

    private static void tickEgg(class_1799 egg, class_1937 level, class_1657 player, int slot) {
        // slot is the index in the incubator list, not a player inventory index, and the selected
        // flag is always false.
        egg.method_7909().method_7888(egg, level, player, slot, false);
    }

    public static void sanitize(List<class_1799> items) {
        int limit = Math.min(SIZE, items.size());
        for (int slot = 0; slot < limit; slot++) {
            class_1799 item = items.get(slot);
            if (!isEgg(item)) {
                items.set(slot, class_1799.field_8037);
            } else if (item.method_7947() > 1) {
                item.method_7939(1);
            }
        }
    }

    /**
     * Returns -1 when none of the first SIZE entries is empty.
     */
    private static int firstEmptySlot(List<class_1799> items) {
        int limit = Math.min(SIZE, items.size());
        for (int slot = 0; slot < limit; slot++) {
            if (items.get(slot).method_7960()) {
                return slot;
            }
        }
        return -1;
    }
}
