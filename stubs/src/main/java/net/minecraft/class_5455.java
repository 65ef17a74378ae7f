// Stand-in for Minecraft: DynamicRegistryManager, the server's data-driven registries (here the biomes).
package net.minecraft;

/**
 * Only a six-biome registry, shared by all instances, exists here; Minecraft has many more.
 */
public interface class_5455 extends class_7225.class_7874 {
    class_2378<class_1959> BIOMES = biomes();

    private static class_2378<class_1959> biomes() {
        class_2378<class_1959> registry = new class_2378<>("biome");
        for (String id : new String[]{"plains", "forest", "desert", "dark_forest", "snowy_taiga", "dripstone_caves"}) {
            class_2378.method_10230(registry, class_2960.method_60655("minecraft", id), new class_1959());
        }
        return registry;
    }

    @SuppressWarnings("unchecked")
    default <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        if (key.equals(class_7924.field_41236)) {
            return (class_2378<E>) BIOMES;
        }
        throw new IllegalStateException("Missing registry: " + key.value());
    }
}
