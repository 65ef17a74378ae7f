// Stand-in for Minecraft: DataTracker, an entity's synced values.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2945 {
    private final Map<class_2940<?>, Object> values = new HashMap<>();

    public <T> void method_12778(class_2940<T> key, T value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        // An unset key gives null here, while Minecraft's DataTracker throws.
        return (T) values.get(key);
    }
}
