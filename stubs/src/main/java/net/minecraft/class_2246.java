// Stand-in for Minecraft: Blocks, the vanilla blocks the stand-in world uses.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248();

    private class_2246() {
    }
}
