/*
 * Lays out the SIZE incubator slots as a 6 by 5 grid, followed by 27 main inventory slots and 9
 * hotbar slots. Menu indexes 0 to 29 are incubator slots, 30 to 56 the main inventory and 57 to 65
 * the hotbar. Every click first passes mayHandleClick, which refuses clicks that would carry or
 * place a non-egg item. Shift-moves run only between the incubator block and the player block.
 * While the menu is open, method_7623 ticks the eggs once per game time on the server, and
 * method_7595 saves them when it closes.
 */
package com.meltato.incubator;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

public final class EggIncubatorMenu extends class_1703 {
    public static final int INCUBATOR_COLUMNS = 6;
    public static final int INCUBATOR_ROWS = 5;
    public static final int INCUBATOR_X = 35;
    public static final int INCUBATOR_Y = 18;
    public static final int PLAYER_INVENTORY_X = 8;
    public static final int PLAYER_INVENTORY_Y = 134;
    public static final int HOTBAR_Y = 192;
    /**
     * Works out to 122, 12 units above the first inventory row.
     */
    public static final int PLAYER_INVENTORY_LABEL_Y = PLAYER_INVENTORY_Y - 12;

    private final EggIncubatorContainer container;
    private final class_1657 player;
    /**
     * Long.MIN_VALUE makes the first server call tick.
     */
    private long lastTickGameTime = Long.MIN_VALUE;

    public EggIncubatorMenu(int syncId, class_1661 playerInventory) {
        this(syncId, playerInventory, new EggIncubatorContainer(playerInventory.field_7546));
    }

    private EggIncubatorMenu(int syncId, class_1661 playerInventory, EggIncubatorContainer container) {
        super(EggIncubatorMenuTypes.EGG_INCUBATOR, syncId);
        this.container = container;
        this.player = playerInventory.field_7546;

        for (int row = 0; row < INCUBATOR_ROWS; row++) {
            for (int column = 0; column < INCUBATOR_COLUMNS; column++) {
                // Incubator slot index is column + row * 6; row 2, column 3 gives index 15 at x 35
                // + 54 = 89, y 18 + 36 = 54.
                this.method_7621(new EggSlot(container, column + row * INCUBATOR_COLUMNS,
                        INCUBATOR_X + column * 18, INCUBATOR_Y + row * 18));
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indexes 9 to 35 form the three main rows; the hotbar's indexes 0 to 8
                // are added afterwards, so they follow them in menu order.
                this.method_7621(new EggPickupSlot(playerInventory, column + row * 9 + 9,
                        PLAYER_INVENTORY_X + column * 18, PLAYER_INVENTORY_Y + row * 18));
            }
        }

        for (int column = 0; column < 9; column++) {
            this.method_7621(new EggPickupSlot(playerInventory, column, PLAYER_INVENTORY_X + column * 18, HOTBAR_Y));
        }
    }

    @Override
    public void method_7593(int slotId, int button, class_1713 clickType, class_1657 player) {
        // A refused click returns before super runs, so no item moves.
        if (!mayHandleClick(slotId, button, clickType, player)) {
            return;
        }
        super.method_7593(slotId, button, clickType, player);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = this.field_7761.get(index);
        if (!slot.method_7681()) {
            return class_1799.field_8037;
        }

        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        // Indexes below SIZE are incubator slots, and their stack goes anywhere in the player
        // range SIZE to the end of the slot list.
        if (index < EggIncubatorStorage.SIZE) {
            if (!this.method_7616(stack, EggIncubatorStorage.SIZE, this.field_7761.size(), true)) {
                return class_1799.field_8037;
            }
        } else if (!EggIncubatorStorage.isEgg(stack) || !this.method_7616(stack, 0, EggIncubatorStorage.SIZE, false)) {
            return class_1799.field_8037;
        }

        // If the move emptied the stack, the slot is cleared; otherwise the slot keeps the
        // remainder and is only marked.
        if (stack.method_7960()) {
            slot.method_53512(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        slot.method_7667(player, stack);
        return original;
    }

    @Override
    public void method_7623() {
        // Ticking happens only when field_9236 is false, and at most once per distinct game time
        // value, however often this method runs.
        if (!this.player.method_37908().field_9236) {
            long gameTime = this.player.method_37908().method_8510();
            if (gameTime != this.lastTickGameTime) {
                this.lastTickGameTime = gameTime;
                if (this.container.tickContents(this.player.method_37908(), this.player)) {
                    // tickContents returns true whenever eggs are present, so the player inventory
                    // is marked on each such tick.
                    this.player.method_31548().method_5431();
                }
            }
        }
        super.method_7623();
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return this.container.method_5443(player);
    }

    @Override
    public void method_7595(class_1657 player) {
        // Saves before super runs, so the final slot contents reach storage.
        this.container.saveToStorage();
        super.method_7595(player);
    }

    private boolean mayHandleClick(int slotId, int button, class_1713 clickType, class_1657 player) {
        class_1799 carried = this.method_34255();
        // A carried non-egg blocks every click, including clicks outside the slot range.
        if (!carried.method_7960() && !EggIncubatorStorage.isEgg(carried)) {
            return false;
        }

        // Out-of-range ids have no slot to check; the carried stack was already verified above.
        if (slotId < 0 || slotId >= this.field_7761.size()) {
            return true;
        }

        class_1735 slot = this.field_7761.get(slotId);
        class_1799 slotStack = slot.method_7677();
        if (!slotStack.method_7960() && !EggIncubatorStorage.isEgg(slotStack)) {
            return false;
        }

        // For this click type, button is used as a hotbar index whose stack would enter the
        // incubator slot, so it must be empty or an egg; for example, button 4 checks hotbar index
        // 4.
        if (clickType == class_1713.field_7791 && slotId < EggIncubatorStorage.SIZE && button >= 0 && button < 9) {
            class_1799 hotbarStack = player.method_31548().method_5438(button);
            return hotbarStack.method_7960() || EggIncubatorStorage.isEgg(hotbarStack);
        }

        return true;
    }

    /**
     * Incubator slots accept only eggs and hold at most one item, matching the one-per-slot rule
     * in EggIncubatorStorage.sanitize.
     */
    private static final class EggSlot extends class_1735 {
        private EggSlot(EggIncubatorContainer container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean method_7680(class_1799 stack) {
            return EggIncubatorStorage.isEgg(stack);
        }

        @Override
        public int method_7675() {
            return 1;
        }

        @Override
        public int method_7676(class_1799 stack) {
            return 1;
        }
    }

    /**
     * Player slots allow taking only an empty stack or an egg, so other items cannot be picked up
     * while the menu is open.
     */
    private static final class EggPickupSlot extends class_1735 {
        private EggPickupSlot(class_1661 inventory, int slot, int x, int y) {
            super(inventory, slot, x, y);
        }

        @Override
        public boolean method_7674(class_1657 player) {
            class_1799 stack = this.method_7677();
            return stack.method_7960() || EggIncubatorStorage.isEgg(stack);
        }
    }
}
