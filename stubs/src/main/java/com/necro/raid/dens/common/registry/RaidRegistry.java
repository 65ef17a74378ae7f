// Stand-in for Cobblemon Raid Dens: registers raid bosses by id, looks them up and rolls one per tier and type.
package com.necro.raid.dens.common.registry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.necro.raid.dens.common.data.raid.RaidBoss;
import com.necro.raid.dens.common.data.raid.RaidTier;
import com.necro.raid.dens.common.data.raid.RaidType;

import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5819;

public final class RaidRegistry {
    private static final Map<class_2960, RaidBoss> BOSSES = new LinkedHashMap<>();

    private RaidRegistry() {
    }

    /** A boss registered again under the same id replaces the earlier one. */
    public static void register(RaidBoss boss) {
        BOSSES.put(boss.getId(), boss);
    }

    public static RaidBoss getRaidBoss(class_2960 id) {
        return id == null ? null : BOSSES.get(id);
    }

    /**
     * Id of a uniformly random registered boss of the tier, and of the type unless type is null;
     * null when none matches. Stand-in bosses are not tied to biomes, so biome narrows nothing.
     */
    public static class_2960 getRandomRaidBoss(class_5819 random, class_1937 world, RaidTier tier, RaidType type, class_2960 biome) {
        List<class_2960> matches = new ArrayList<>();
        for (RaidBoss boss : BOSSES.values()) {
            if (boss.getTier() == tier && (type == null || boss.getType() == type)) {
                matches.add(boss.getId());
            }
        }
        return matches.isEmpty() ? null : matches.get(random.method_43048(matches.size()));
    }

    /** Registers a NORMAL, a FIRE and a WATER boss for tiers one to six, and only a DRAGON boss for tier seven. */
    public static void registerDefaults() {
        for (RaidTier tier : RaidTier.values()) {
            if (tier == RaidTier.TIER_SEVEN) {
                registerDefault(tier, RaidType.DRAGON, "rayquaza");
            } else {
                registerDefault(tier, RaidType.NORMAL, "snorlax");
                registerDefault(tier, RaidType.FIRE, "charizard");
                registerDefault(tier, RaidType.WATER, "blastoise");
            }
        }
    }

    private static void registerDefault(RaidTier tier, RaidType type, String species) {
        String path = tier.name().toLowerCase(Locale.ROOT) + "_" + type.method_15434();
        register(new RaidBoss(class_2960.method_60655("raiddens", path), tier, type, species));
    }
}
