// Stand-in for Cobblemon Raid Dens: the raid events the mod listens to or emits.
package com.necro.raid.dens.common.events;

public final class RaidEvents {
    public static final RaidEventObservable<SetRaidBossEvent> SET_RAID_BOSS = new RaidEventObservable<>();
    public static final RaidEventObservable<RaidEndEvent> RAID_END = new RaidEventObservable<>();

    private RaidEvents() {
    }
}
