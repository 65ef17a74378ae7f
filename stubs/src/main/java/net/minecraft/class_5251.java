// Stand-in for Minecraft: TextColor, an RGB colour.
package net.minecraft;

/**
 * Wraps an RGB value; method_27717 masks it.
 */
public record class_5251(int rgb) {
    public static class_5251 method_27717(int rgb) {
        return new class_5251(rgb & 0xFFFFFF);
    }

    public static class_5251 method_27718(class_124 formatting) {
        return formatting.method_532() == null ? null : new class_5251(formatting.method_532());
    }
}
