// Stand-in for Cobblemon Raid Dens: the raid crystal block and its tier, type and active state properties.
package com.necro.raid.dens.common.blocks.block;

import com.necro.raid.dens.common.data.raid.RaidTier;
import com.necro.raid.dens.common.data.raid.RaidType;

import net.minecraft.class_2248;
import net.minecraft.class_2769;

public class RaidCrystalBlock extends class_2248 {
    public static final class_2769<RaidTier> RAID_TIER = new class_2769<>("raid_tier");
    public static final class_2769<RaidType> RAID_TYPE = new class_2769<>("raid_type");
    public static final class_2769<Boolean> ACTIVE = new class_2769<>("active");
    public static final RaidCrystalBlock INSTANCE = new RaidCrystalBlock();
}
