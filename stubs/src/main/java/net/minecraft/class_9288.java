// Stand-in for Minecraft: ContainerComponent, the stacks an item holds, empty tail slots trimmed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * method_57493 and method_57492 each copy the stacks they pass.
 */
public final class class_9288 {
    public static final class_9288 field_49334 = new class_9288(List.of());
    private final List<class_1799> stacks;

    private class_9288(List<class_1799> stacks) {
        this.stacks = stacks;
    }

    public static class_9288 method_57493(List<class_1799> stacks) {
        int end = stacks.size();
        while (end > 0 && stacks.get(end - 1).method_7960()) {
            end--;
        }
        List<class_1799> copies = new ArrayList<>();
        for (int slot = 0; slot < end; slot++) {
            copies.add(stacks.get(slot).method_7972());
        }
        return new class_9288(copies);
    }

    public void method_57492(class_2371<class_1799> target) {
        for (int slot = 0; slot < target.size(); slot++) {
            target.set(slot, slot < stacks.size() ? stacks.get(slot).method_7972() : class_1799.field_8037);
        }
    }

    /**
     * Adds a size key beside the Inventories entries; Minecraft's codec saves only slot-and-item
     * pairs.
     */
    static class_2520 toNbt(class_9288 container) {
        class_2487 nbt = new class_2487();
        class_2371<class_1799> items = class_2371.method_10213(container.stacks.size(), class_1799.field_8037);
        for (int slot = 0; slot < items.size(); slot++) {
            items.set(slot, container.stacks.get(slot));
        }
        class_1262.method_5426(nbt, items, null);
        nbt.method_10569("size", items.size());
        return nbt;
    }

    static class_9288 fromNbt(class_2520 element, class_7225.class_7874 registries) {
        class_2487 nbt = (class_2487) element;
        class_2371<class_1799> items = class_2371.method_10213(nbt.method_10550("size"), class_1799.field_8037);
        class_1262.method_5429(nbt, items, registries);
        return method_57493(items);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_9288 container && container.stacks.size() == stacks.size()
                && java.util.stream.IntStream.range(0, stacks.size())
                .allMatch(i -> class_1799.method_31577(stacks.get(i), container.stacks.get(i)));
    }

    @Override
    public int hashCode() {
        // Hashes only the size, unlike Minecraft, which hashes the stacks.
        return stacks.size();
    }

    @Override
    public String toString() {
        return stacks.toString();
    }
}
