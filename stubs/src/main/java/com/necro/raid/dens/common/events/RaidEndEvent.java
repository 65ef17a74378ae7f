// Stand-in for Cobblemon Raid Dens: a raid ended for one player, won or lost.
package com.necro.raid.dens.common.events;

import com.necro.raid.dens.common.data.raid.RaidBoss;

import net.minecraft.class_3222;

public final class RaidEndEvent {
    private final class_3222 player;
    private final RaidBoss raidBoss;
    private final boolean win;

    public RaidEndEvent(class_3222 player, RaidBoss raidBoss, boolean win) {
        this.player = player;
        this.raidBoss = raidBoss;
        this.win = win;
    }

    public class_3222 player() {
        return player;
    }

    public RaidBoss raidBoss() {
        return raidBoss;
    }

    public boolean isWin() {
        return win;
    }
}
