// Stand-in for Minecraft: NbtComponent, an immutable copy of a compound kept as custom data.
package net.minecraft;

/**
 * Both method_57456 and method_57461 copy the compound, so no caller holds the stored one.
 */
public final class class_9279 {
    public static final class_9279 field_49302 = new class_9279(new class_2487());
    private final class_2487 nbt;

    private class_9279(class_2487 nbt) {
        this.nbt = nbt;
    }

    public static class_9279 method_57456(class_2487 nbt) {
        return new class_9279(nbt.method_10707());
    }

    public class_2487 method_57461() {
        return nbt.method_10707();
    }

    public boolean method_57450(String key) {
        return nbt.method_10545(key);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_9279 component && component.nbt.equals(nbt);
    }

    @Override
    public int hashCode() {
        return nbt.hashCode();
    }

    @Override
    public String toString() {
        return nbt.toString();
    }
}
