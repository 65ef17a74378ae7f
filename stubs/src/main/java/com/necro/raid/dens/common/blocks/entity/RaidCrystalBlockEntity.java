// Stand-in for Cobblemon Raid Dens: a den's crystal, its boss, uuid and whether a raid is open or running.
package com.necro.raid.dens.common.blocks.entity;

import java.util.UUID;

import com.necro.raid.dens.common.blocks.block.RaidCrystalBlock;
import com.necro.raid.dens.common.data.raid.RaidBoss;
import com.necro.raid.dens.common.registry.RaidRegistry;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;

public class RaidCrystalBlockEntity extends class_2586 {
    private final UUID uuid = UUID.randomUUID();
    private RaidBoss raidBoss;
    private boolean open;
    private boolean inProgress;
    private int playerCount;

    public RaidCrystalBlockEntity(class_2338 pos, RaidBoss raidBoss) {
        super(pos);
        this.raidBoss = raidBoss;
    }

    public RaidBoss getRaidBoss() {
        return raidBoss;
    }

    /** Keeps the registered boss of that id, or none when the id is unknown. */
    public void setRaidBoss(class_2960 id, long gameTime) {
        this.raidBoss = RaidRegistry.getRaidBoss(id);
    }

    public boolean isActive(class_2680 state) {
        return Boolean.TRUE.equals(state.method_11654(RaidCrystalBlock.ACTIVE));
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public int getPlayerCount() {
        return playerCount;
    }

    public UUID getUuid() {
        return uuid;
    }
}
