// Stand-in for Minecraft: Slot, one inventory slot placed in a menu.
package net.minecraft;

public class class_1735 {
    public final class_1263 field_7871;
    private final int index;
    public int field_7874;

    /**
     * x and y are not kept here; Minecraft's Slot stores them as its screen position.
     */
    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.index = index;
    }

    public class_1799 method_7677() {
        return field_7871.method_5438(index);
    }

    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    public void method_53512(class_1799 stack) {
        field_7871.method_5447(index, stack);
    }

    public void method_7673(class_1799 stack) {
        method_53512(stack);
        method_7668();
    }

    public void method_7668() {
        field_7871.method_5431();
    }

    public void method_7667(class_1657 player, class_1799 stack) {
        method_7668();
    }

    public boolean method_7680(class_1799 stack) {
        return true;
    }

    public boolean method_7674(class_1657 player) {
        return true;
    }

    public int method_7675() {
        return field_7871.method_5444();
    }

    public int method_7676(class_1799 stack) {
        return Math.min(method_7675(), stack.method_7914());
    }

    public class_1799 method_7671(int amount) {
        return field_7871.method_5434(index, amount);
    }

    /** Puts up to count of the stack in this slot; returns what is left. */
    public class_1799 method_32756(class_1799 stack, int count) {
        if (stack.method_7960() || !method_7680(stack)) {
            return stack;
        }
        class_1799 present = method_7677();
        int moved = Math.min(Math.min(count, stack.method_7947()), method_7676(stack) - present.method_7947());
        if (moved <= 0) {
            return stack;
        }
        if (present.method_7960()) {
            method_7673(stack.method_7971(moved));
        } else if (class_1799.method_31577(present, stack)) {
            stack.method_7934(moved);
            present.method_7933(moved);
            method_7673(present);
        }
        return stack;
    }
}
