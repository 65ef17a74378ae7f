// Stand-in for Minecraft: TextRenderer, a fixed 6-pixel advance and 9-pixel line height.
package net.minecraft;

public final class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text.length() * 6;
    }
}
