// Stand-in for Minecraft: AbstractNbtNumber, one class for the byte, int, long, float and double tags.
package net.minecraft;

public final class class_2514 implements class_2520 {
    private final byte type;
    private final Number value;

    public class_2514(byte type, Number value) {
        this.type = type;
        this.value = value;
    }

    public Number value() {
        return value;
    }

    @Override
    public byte method_10711() {
        return type;
    }

    @Override
    public class_2520 method_10707() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2514 number && number.type == type && number.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode() + type;
    }

    @Override
    public String toString() {
        return switch (type) {
            case 1 -> value + "b";
            case 4 -> value + "L";
            case 5 -> value + "f";
            case 6 -> value + "d";
            // A short (type 2) prints with no suffix here, while Minecraft's short tag prints with
            // an "s".
            default -> value.toString();
        };
    }
}
