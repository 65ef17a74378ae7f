// Stand-in for Minecraft: ComponentType, a data component key with the NBT form that saving uses.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class class_9331<T> {
    private final String id;
    private final Function<T, class_2520> encoder;
    private final BiFunction<class_2520, class_7225.class_7874, T> decoder;

    /** A type without an encoder is kept in memory only and is not saved. */
    public class_9331(String id, Function<T, class_2520> encoder, BiFunction<class_2520, class_7225.class_7874, T> decoder) {
        this.id = id;
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public String id() {
        return id;
    }

    @SuppressWarnings("unchecked")
    public class_2520 encode(Object value) {
        return encoder == null ? null : encoder.apply((T) value);
    }

    public T decode(class_2520 nbt, class_7225.class_7874 registries) {
        return decoder.apply(nbt, registries);
    }

    @Override
    public String toString() {
        return id;
    }
}
