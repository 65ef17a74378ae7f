package com.meltato.hub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Cosmetic id to display name, built from {@link HubConfig}'s catalogue. */
public final class StaticHubCosmetics {
    private static Map<String, String> byId = Map.of();
    /** The catalogue the lookup was built from; a newer one (a reload, a fresh server) rebuilds it. */
    private static List<HubConfig.Cosmetic> builtFrom;

    private StaticHubCosmetics() {
    }

    /** Private, as only `/meltato reload hub` calls it, reflectively, right after HubConfig.load. */
    private static synchronized void load() {
        List<HubConfig.Cosmetic> catalogue = HubConfig.cosmetics();
        Map<String, String> lookup = new LinkedHashMap<>();
        // A repeated id keeps its first entry, as the file lists it first.
        for (HubConfig.Cosmetic cosmetic : catalogue) {
            lookup.putIfAbsent(cosmetic.id(), cosmetic.displayName());
        }
        byId = lookup;
        builtFrom = catalogue;
    }

    private static synchronized Map<String, String> lookup() {
        if (builtFrom != HubConfig.cosmetics()) {
            load();
        }
        return byId;
    }

    /** Null for an id the catalogue does not list. */
    public static String displayName(String id) {
        return lookup().get(id);
    }

    /** Every catalogue id, sorted. */
    public static List<String> ids() {
        List<String> ids = new ArrayList<>(lookup().keySet());
        ids.sort(null);
        return ids;
    }
}
