/*
 * A SIZE-slot inventory that mirrors one player's entry in EggIncubatorPlayerStorage. The
 * constructor copies the stored list in, and later method_5431 calls and egg ticks write the whole
 * contents back through replaceItems.
 */
package com.meltato.incubator;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_3222;

public final class EggIncubatorContainer extends class_1277 {
    private final class_1657 owner;
    private final EggIncubatorPlayerStorage storage;
    /**
     * True only while the constructor fills slots. Saving at that point would run copyEggs against
     * the same stored list being read: it clears all 30 slots first, so after slot 0 was set,
     * slots 1 to 29 would be lost before they were copied.
     */
    private boolean loading;

    public EggIncubatorContainer(class_1657 owner) {
        super(EggIncubatorStorage.SIZE);
        this.owner = owner;
        // A non-server owner gets a null storage and stays empty, so tickContents and
        // saveToStorage do nothing for it.
        this.storage = owner instanceof class_3222 serverPlayer
                ? EggIncubatorPlayerStorage.get(serverPlayer)
                : null;
        this.loading = true;
        if (owner instanceof class_3222 loadingPlayer) {
            class_2371<class_1799> items = storage.getItems(loadingPlayer);
            for (int slot = 0; slot < items.size(); slot++) {
                this.method_5447(slot, items.get(slot));
            }
        }
        this.loading = false;
    }

    @Override
    public boolean method_5437(int slot, class_1799 stack) {
        return slot >= 0 && slot < EggIncubatorStorage.SIZE && EggIncubatorStorage.isEgg(stack);
    }

    @Override
    public int method_5444() {
        return 1;
    }

    @Override
    public int method_58350(class_1799 stack) {
        return 1;
    }

    @Override
    public void method_5431() {
        super.method_5431();
        if (!loading) {
            saveToStorage();
        }
    }

    @Override
    public boolean method_5443(class_1657 player) {
        // Requires both the owner identity and an incubator item still somewhere in that player's
        // inventory.
        return player == owner && EggIncubatorStorage.hasIncubator(player);
    }

    /**
     * tickEggs returns true whenever any slot holds an egg, not only when something changed, so
     * contents are saved on every call while eggs are present.
     */
    public boolean tickContents(class_1937 level, class_1657 player) {
        if (!(player instanceof class_3222) || storage == null) {
            return false;
        }
        boolean changed = EggIncubatorStorage.tickEggs(this.method_54454(), level, player);
        if (changed) {
            saveToStorage();
        }
        return changed;
    }

    public void saveToStorage() {
        if (owner instanceof class_3222 serverPlayer && storage != null) {
            storage.replaceItems(serverPlayer, this.method_54454());
        }
    }
}
