// Stand-in for Minecraft: Registries, the static registries the mod registers into.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_2248> field_41175 = new class_2378<>("block");
    public static final class_2378<class_1792> field_41178 = new class_2378<>("item");
    public static final class_2378<class_1761> field_44687 = new class_2378<>("item_group");
    public static final class_2378<class_3917<?>> field_41187 = new class_2378<>("menu");

    private class_7923() {
    }
}
