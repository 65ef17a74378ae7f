// Stand-in for Minecraft: DataComponentTypes, the components the mod reads and writes.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only six types exist, listed in TYPES by id in declaration order.
 */
public final class class_9334 {
    public static final Map<String, class_9331<?>> TYPES = new LinkedHashMap<>();

    public static final class_9331<class_9279> field_49628 = add(new class_9331<>("minecraft:custom_data",
            class_9279::method_57461, (nbt, registries) -> class_9279.method_57456((class_2487) nbt)));
    public static final class_9331<class_9288> field_49622 = add(new class_9331<>("minecraft:container",
            class_9288::toNbt, class_9288::fromNbt));

    /** Names and lore are kept in memory only: the stand-in saves no text. */
    public static final class_9331<class_2561> field_50239 = add(new class_9331<>("minecraft:item_name", null, null));
    public static final class_9331<class_2561> field_49631 = add(new class_9331<>("minecraft:custom_name", null, null));
    /**
     * Fireworks go unsaved too; Minecraft saves them.
     */
    public static final class_9331<class_9284> field_49616 = add(new class_9331<>("minecraft:fireworks", null, null));
    public static final class_9331<class_9290> field_49632 = add(new class_9331<>("minecraft:lore", null, null));

    private class_9334() {
    }

    private static <T> class_9331<T> add(class_9331<T> type) {
        TYPES.put(type.id(), type);
        return type;
    }
}
