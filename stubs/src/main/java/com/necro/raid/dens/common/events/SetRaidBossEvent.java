// Stand-in for Cobblemon Raid Dens: a boss about to be set on a den, as its listeners see it.
package com.necro.raid.dens.common.events;

import com.necro.raid.dens.common.data.raid.RaidBoss;

public final class SetRaidBossEvent {
    private final RaidBoss raidBoss;

    public SetRaidBossEvent(RaidBoss raidBoss) {
        this.raidBoss = raidBoss;
    }

    public RaidBoss getRaidBoss() {
        return raidBoss;
    }
}
