// Stand-in for Minecraft: Items, the vanilla items the mod and the stand-in server use.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8407 = register("paper", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8639 = register("firework_rocket", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8145 = register("diamond", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8575 = register("player_head", new class_1792(new class_1792.class_1793()));

    private class_1802() {
    }

    private static class_1792 register(String path, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", path), item);
    }
}
