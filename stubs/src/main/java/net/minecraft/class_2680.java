// Stand-in for Minecraft: BlockState, a block with property values.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Object> values;

    class_2680(class_2248 block, Map<class_2769<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    public class_2248 method_26204() {
        return block;
    }

    public <T> class_2680 method_11657(class_2769<T> property, T value) {
        Map<class_2769<?>, Object> changed = new LinkedHashMap<>(values);
        // A property the block lacks is simply added here, where Minecraft's state throws instead.
        changed.put(property, value);
        return new class_2680(block, changed);
    }

    public boolean method_26206(class_1937 world, class_2338 pos, class_2350 direction) {
        return block.solid();
    }

    public class_3610 method_26227() {
        return new class_3610(!block.fluid());
    }

    @SuppressWarnings("unchecked")
    public <T> T method_11654(class_2769<T> property) {
        return (T) values.get(property);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
