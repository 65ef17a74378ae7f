// Stand-in for Minecraft: ScreenHandler, a menu's slots, the cursor stack and the vanilla handling of
// pickup, quick-move and hotbar-swap clicks.
package net.minecraft;

public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();
    private final class_3917<?> type;
    private class_1799 cursorStack = class_1799.field_8037;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
    }

    public class_3917<?> method_17358() {
        return type;
    }

    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    public class_1799 method_34255() {
        return cursorStack;
    }

    public abstract class_1799 method_7601(class_1657 player, int slot);

    public abstract boolean method_7597(class_1657 player);

    /** The real one sends changed slots to the client; the stand-in has no client to sync. */
    public void method_7623() {
    }

    /** Whatever is left on the cursor goes back to the player. */
    public void method_7595(class_1657 player) {
        if (!cursorStack.method_7960()) {
            // What does not fit is lost once the cursor is cleared; Minecraft drops the rest at
            // the player's feet.
            player.method_31548().method_7394(cursorStack);
            cursorStack = class_1799.field_8037;
        }
    }

    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Out-of-range indices, including the click outside the window, do nothing here; Minecraft
        // drops the cursor stack for that click.
        if (slotIndex < 0 || slotIndex >= field_7761.size()) {
            return;
        }
        class_1735 slot = field_7761.get(slotIndex);
        switch (actionType) {
            case field_7790 -> pickup(slot, button, player);
            case field_7794 -> {
                if (slot.method_7674(player)) {
                    class_1799 moved = method_7601(player, slotIndex);
                    while (!moved.method_7960() && slot.method_7677().method_7909() == moved.method_7909()) {
                        moved = method_7601(player, slotIndex);
                    }
                }
            }
            case field_7791 -> swap(slot, button, player);
        }
    }

    private void pickup(class_1735 slot, int button, class_1657 player) {
        class_1799 slotStack = slot.method_7677();
        if (slotStack.method_7960()) {
            if (!cursorStack.method_7960()) {
                cursorStack = slot.method_32756(cursorStack, button == 0 ? cursorStack.method_7947() : 1);
            }
        } else if (slot.method_7674(player)) {
            if (cursorStack.method_7960()) {
                int amount = button == 0 ? slotStack.method_7947() : (slotStack.method_7947() + 1) / 2;
                cursorStack = slot.method_7671(amount);
                slot.method_7667(player, cursorStack);
            } else if (slot.method_7680(cursorStack)) {
                if (class_1799.method_31577(slotStack, cursorStack)) {
                    cursorStack = slot.method_32756(cursorStack, button == 0 ? cursorStack.method_7947() : 1);
                } else if (cursorStack.method_7947() <= slot.method_7676(cursorStack)) {
                    slot.method_7673(cursorStack);
                    cursorStack = slotStack;
                    slot.method_7667(player, slotStack);
                }
            }
        }
        if (cursorStack.method_7960()) {
            cursorStack = class_1799.field_8037;
        }
        slot.method_7668();
    }

    private void swap(class_1735 slot, int button, class_1657 player) {
        class_1661 inventory = player.method_31548();
        class_1799 hotbarStack = inventory.method_5438(button);
        class_1799 slotStack = slot.method_7677();
        if (hotbarStack.method_7960() && slotStack.method_7960()) {
            return;
        }
        if (hotbarStack.method_7960()) {
            if (slot.method_7674(player)) {
                inventory.method_5447(button, slotStack);
                slot.method_7673(class_1799.field_8037);
                slot.method_7667(player, slotStack);
            }
        } else if (slotStack.method_7960()) {
            if (slot.method_7680(hotbarStack)) {
                int max = slot.method_7676(hotbarStack);
                if (hotbarStack.method_7947() > max) {
                    slot.method_7673(hotbarStack.method_7971(max));
                } else {
                    inventory.method_5447(button, class_1799.field_8037);
                    slot.method_7673(hotbarStack);
                }
            }
        } else if (slot.method_7674(player) && slot.method_7680(hotbarStack)) {
            int max = slot.method_7676(hotbarStack);
            if (hotbarStack.method_7947() > max) {
                slot.method_7673(hotbarStack.method_7971(max));
                slot.method_7667(player, slotStack);
                // Whatever the inventory cannot take is lost here; Minecraft drops it.
                inventory.method_7394(slotStack);
            } else {
                inventory.method_5447(button, slotStack);
                slot.method_7673(hotbarStack);
                slot.method_7667(player, slotStack);
            }
        }
    }

    /** Merges into matching stacks, then fills empty slots, between start and end. */
    protected boolean method_7616(class_1799 stack, int startIndex, int endIndex, boolean fromLast) {
        boolean inserted = false;
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int step = 0; step < endIndex - startIndex && !stack.method_7960(); step++) {
                class_1735 slot = field_7761.get(fromLast ? endIndex - 1 - step : startIndex + step);
                class_1799 present = slot.method_7677();
                if (pass == 0 && !present.method_7960() && class_1799.method_31577(present, stack)) {
                    int moved = Math.min(stack.method_7947(), slot.method_7676(present) - present.method_7947());
                    if (moved > 0) {
                        present.method_7933(moved);
                        stack.method_7934(moved);
                        slot.method_7668();
                        inserted = true;
                    }
                } else if (pass == 1 && present.method_7960() && slot.method_7680(stack)) {
                    slot.method_7673(stack.method_7971(slot.method_7676(stack)));
                    inserted = true;
                }
            }
        }
        return inserted;
    }
}
