// Stand-in for Minecraft: PacketCodec, encodes a value into a buffer and decodes it back.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface class_9139<B, V> {
    void encode(B buf, V value);

    V decode(B buf);

    static <B, V> class_9139<B, V> method_56438(BiConsumer<V, B> encoder, Function<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public void encode(B buf, V value) {
                encoder.accept(value, buf);
            }

            @Override
            public V decode(B buf) {
                return decoder.apply(buf);
            }
        };
    }

    /** A payload with no fields: nothing is written and the one instance is read back. */
    static <B, V> class_9139<B, V> method_56431(V value) {
        return method_56438((ignored, buf) -> { }, buf -> value);
    }
}
