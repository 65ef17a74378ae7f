// Stand-in for Cobblemon Raid Dens: a den's Pokemon type, named in lowercase.
package com.necro.raid.dens.common.data.raid;

import java.util.Locale;

import net.minecraft.class_3542;

public enum RaidType implements class_3542 {
    NORMAL,
    FIRE,
    WATER,
    GRASS,
    ELECTRIC,
    ICE,
    DRAGON;

    @Override
    public String method_15434() {
        return name().toLowerCase(Locale.ROOT);
    }
}
