// Stand-in for Minecraft: Blocks, the vanilla blocks the stand-in world uses, registered by id.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248(false, false));
    public static final class_2248 field_10340 = register("stone", new class_2248(true, false));

    private class_2246() {
    }

    private static class_2248 register(String path, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", path), block);
    }
}
