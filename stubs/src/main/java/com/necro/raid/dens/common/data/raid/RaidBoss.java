// Stand-in for Cobblemon Raid Dens: a raid boss, its id, tier, type and the species it summons.
package com.necro.raid.dens.common.data.raid;

import net.minecraft.class_2960;

public final class RaidBoss {
    private final class_2960 id;
    private final RaidTier tier;
    private final RaidType type;
    private final String species;

    public RaidBoss(class_2960 id, RaidTier tier, RaidType type, String species) {
        this.id = id;
        this.tier = tier;
        this.type = type;
        this.species = species;
    }

    public class_2960 getId() {
        return id;
    }

    public RaidTier getTier() {
        return tier;
    }

    public RaidType getType() {
        return type;
    }

    @Override
    public String toString() {
        return id + " (" + species + ")";
    }
}
