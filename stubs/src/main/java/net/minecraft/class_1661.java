// Stand-in for Minecraft: PlayerInventory, 36 main slots (0-8 the hotbar), 4 armour slots and the off hand at 40.
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

public final class class_1661 implements class_1263 {
    public final class_1657 field_7546;
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
    public int field_7545;
    private final List<class_2371<class_1799>> combined = List.of(field_7547, field_7548, field_7544);

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    private class_2371<class_1799> listFor(int slot) {
        return slot < 36 ? field_7547 : slot < 40 ? field_7548 : field_7544;
    }

    private int indexIn(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    @Override
    public int method_5439() {
        return 41;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < 41 ? listFor(slot).get(indexIn(slot)) : class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        // A slot outside 0-40 throws here; Minecraft ignores it.
        listFor(slot).set(indexIn(slot), stack);
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        return method_5438(slot).method_7971(amount);
    }

    public class_1799 method_7391() {
        return field_7547.get(field_7545);
    }

    /** Tops up matching stacks first, then fills empty main slots; what is left stays in the stack. */
    public boolean method_7394(class_1799 stack) {
        // Scans only main slots 0-35 in order; Minecraft first tops up the selected slot and the
        // off hand, and puts damaged items straight into an empty slot.
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int slot = 0; slot < 36 && !stack.method_7960(); slot++) {
                class_1799 present = field_7547.get(slot);
                if (pass == 0 && !present.method_7960() && class_1799.method_31577(present, stack)) {
                    int moved = Math.min(stack.method_7947(), method_58350(present) - present.method_7947());
                    if (moved > 0) {
                        present.method_7933(moved);
                        stack.method_7934(moved);
                    }
                } else if (pass == 1 && present.method_7960()) {
                    field_7547.set(slot, stack.method_7971(method_58350(stack)));
                }
            }
        }
        return stack.method_7960();
    }

    public boolean method_55753(Predicate<class_1799> predicate) {
        return combined.stream().flatMap(List::stream).anyMatch(stack -> !stack.method_7960() && predicate.test(stack));
    }

    @Override
    public void method_5431() {
    }

    /** Every held stack ticks as the real inventory does each player tick. */
    public void method_7381() {
        for (int slot = 0; slot < 41; slot++) {
            class_1799 stack = method_5438(slot);
            if (!stack.method_7960()) {
                // Passes the overall slot number 0-40; Minecraft passes each stack's index within
                // its own list.
                stack.method_7909().method_7888(stack, field_7546.method_37908(), field_7546, slot, slot == field_7545);
            }
        }
    }
}
