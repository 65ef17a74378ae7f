/*
 * Draws the egg incubator screen entirely from solid-colour rectangles, with no texture: a dark
 * background, an inset panel and a border. It also draws an outlined cell for every position of
 * the incubator grid, the three-row player inventory and the hotbar. Slot positions come from the
 * layout constants on EggIncubatorMenu, so the drawing lines up with the menu only while both read
 * the same values.
 */
package com.meltato.incubator.client;

import com.meltato.incubator.EggIncubatorMenu;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;

public final class EggIncubatorScreen extends class_465<EggIncubatorMenu> {
    /**
     * Colours are packed ARGB with a full alpha byte.
     */
    private static final int BACKGROUND = 0xFF2E332F;
    private static final int PANEL = 0xFF3D433F;
    private static final int BORDER = 0xFF7D8B76;
    private static final int SLOT_BORDER = 0xFF20231F;
    private static final int SLOT_FILL = 0xFF151714;

    public EggIncubatorScreen(EggIncubatorMenu menu, class_1661 playerInventory, class_2561 title) {
        super(menu, playerInventory, title);
        // Width and height of the panel in pixels; method_2389 draws its rectangles from
        // field_2776/field_2800 across these sizes.
        this.field_2792 = 176;
        this.field_2779 = 216;
        // Label offsets used by method_2388, which does not add field_2776 or field_2800 to them,
        // unlike drawSlots.
        this.field_25267 = 8;
        this.field_25268 = 6;
        this.field_25269 = 8;
        this.field_25270 = EggIncubatorMenu.PLAYER_INVENTORY_LABEL_Y;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: the backdrop goes first so the superclass output sits over it, and
        // method_2380 runs last so its drawing overlays everything else.
        this.method_25420(graphics, mouseX, mouseY, partialTick);
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        this.method_2380(graphics, mouseX, mouseY);
    }

    @Override
    protected void method_2389(class_332 graphics, float partialTick, int mouseX, int mouseY) {
        graphics.method_25294(this.field_2776, this.field_2800, this.field_2776 + this.field_2792,
                this.field_2800 + this.field_2779, BACKGROUND);
        // The panel is inset 4 px on every side, so with width 176 it spans x offsets 4 to 172 and
        // leaves a strip of background showing under the border.
        graphics.method_25294(this.field_2776 + 4, this.field_2800 + 4, this.field_2776 + this.field_2792 - 4,
                this.field_2800 + this.field_2779 - 4, PANEL);
        graphics.method_49601(this.field_2776, this.field_2800, this.field_2792, this.field_2779, BORDER);

        drawSlots(graphics, EggIncubatorMenu.INCUBATOR_X, EggIncubatorMenu.INCUBATOR_Y, EggIncubatorMenu.INCUBATOR_COLUMNS,
                EggIncubatorMenu.INCUBATOR_ROWS);
        drawSlots(graphics, EggIncubatorMenu.PLAYER_INVENTORY_X, EggIncubatorMenu.PLAYER_INVENTORY_Y, 9, 3);
        drawSlots(graphics, EggIncubatorMenu.PLAYER_INVENTORY_X, EggIncubatorMenu.HOTBAR_Y, 9, 1);
    }

    @Override
    protected void method_2388(class_332 graphics, int mouseX, int mouseY) {
        graphics.method_51439(this.field_22793, this.field_22785, this.field_25267, this.field_25268, 0xE7F0DE, false);
        graphics.method_51439(this.field_22793, this.field_29347, this.field_25269, this.field_25270, 0xE7F0DE, false);
    }

    /**
     * Cells sit on an 18 px pitch, with a 16 px fill inside a 1 px border. Column 2 at x 8 fills
     * from left+44 to left+60, and its border spans left+43 to left+61.
     */
    private void drawSlots(class_332 graphics, int x, int y, int columns, int rows) {
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                int slotX = this.field_2776 + x + column * 18;
                int slotY = this.field_2800 + y + row * 18;
                graphics.method_25294(slotX - 1, slotY - 1, slotX + 17, slotY + 17, SLOT_BORDER);
                graphics.method_25294(slotX, slotY, slotX + 16, slotY + 16, SLOT_FILL);
            }
        }
    }
}
