// Stand-in for Minecraft: Screen, a title and a size; its background darkens the world behind it.
package net.minecraft;

/**
 * Rendering only fills the background, unlike Minecraft's Screen, which also draws its widgets.
 */
public abstract class class_437 {
    protected final class_2561 field_22785;
    protected final class_327 field_22793 = new class_327();
    public int field_22789;
    public int field_22790;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public void method_25423(int width, int height) {
        this.field_22789 = width;
        this.field_22790 = height;
        method_25426();
    }

    protected void method_25426() {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }
}
