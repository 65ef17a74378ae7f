// Stand-in for Minecraft: DrawContext, painting fills, borders and text into an image.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public final class class_332 {
    private final BufferedImage image;
    private int offsetX;
    private int offsetY;

    public class_332(BufferedImage image) {
        this.image = image;
    }

    /** Moves later drawing, as the real matrix stack's translate does for the screen's foreground. */
    public void translate(int x, int y) {
        offsetX += x;
        offsetY += y;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        for (int y = Math.min(y1, y2); y < Math.max(y1, y2); y++) {
            for (int x = Math.min(x1, x2); x < Math.max(x1, x2); x++) {
                blend(x + offsetX, y + offsetY, color);
            }
        }
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** A colour without alpha bits is drawn opaque, as the game's text renderer does. */
    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        // The shadow flag is ignored: no shadow is drawn, and the returned end x never gains the
        // extra pixel that the game's renderer adds for shadowed text.
        String string = text.getString();
        Graphics2D graphics = image.createGraphics();
        graphics.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 9));
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        graphics.setColor(new Color(argb, true));
        graphics.drawString(string, x + offsetX, y + offsetY + 8);
        graphics.dispose();
        return x + textRenderer.method_1727(string);
    }

    private void blend(int x, int y, int color) {
        if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
            return;
        }
        int alpha = color >>> 24;
        int under = image.getRGB(x, y);
        int mixed = 0xFF000000;
        for (int shift = 0; shift < 24; shift += 8) {
            int top = (color >> shift) & 255;
            int bottom = (under >> shift) & 255;
            mixed |= ((top * alpha + bottom * (255 - alpha)) / 255) << shift;
        }
        image.setRGB(x, y, mixed);
    }
}
