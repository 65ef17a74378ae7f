// Stand-in for Cobblemon Raid Dens: the raid regions registered under a crystal's uuid while a raid uses them.
package com.necro.raid.dens.common.raids.helpers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class RaidRegionHelper {
    private static final Map<UUID, Object> REGIONS = new HashMap<>();

    private RaidRegionHelper() {
    }

    public static Object getRegion(UUID uuid) {
        return REGIONS.get(uuid);
    }
}
