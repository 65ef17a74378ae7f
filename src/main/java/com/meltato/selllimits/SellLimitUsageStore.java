package com.meltato.selllimits;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.meltato.MeltaToMod;
import com.meltato.config.MeltaToConfigPaths;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.IsoFields;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

/**
 * What each player has sold per rule in the current window, in
 * `config/meltato/sell_limits/usage.json`, keyed by UUID. It is written whole on every change.
 */
public final class SellLimitUsageStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** One player's usage. Every field has a default, so an entry missing a key still loads. */
    private static final class PlayerUsage {
        /** Last profile name seen, so the file can be read without looking UUIDs up. */
        String name = "";
        /** The window id the usage belongs to; usage of an older window counts as none. */
        String window = "";
        Map<String, BigInteger> usage = new LinkedHashMap<>();
    }

    private static Map<UUID, PlayerUsage> players;
    /** The config folder the store came from; another folder (a fresh server) loads again. */
    private static Path loadedFrom;

    private SellLimitUsageStore() {
    }

    /**
     * The current window's id from the UTC date: "2026-12-18" for daily windows, the ISO week
     * such as "2026-W51" for weekly ones, so a week that spans new year belongs to one year.
     */
    public static String windowId() {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        if (SellLimitConfig.window() == SellLimitConfig.Window.WEEKLY) {
            return String.format("%d-W%02d", today.get(IsoFields.WEEK_BASED_YEAR), today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
        }
        return today.toString();
    }

    public static synchronized void reload() {
        loadedFrom = FabricLoader.getInstance().getConfigDir();
        players = new LinkedHashMap<>();
        Path path = file();
        if (!Files.exists(path)) {
            return;
        }
        try {
            Map<String, PlayerUsage> raw = GSON.fromJson(Files.readString(path),
                    new TypeToken<LinkedHashMap<String, PlayerUsage>>() { }.getType());
            if (raw != null) {
                raw.forEach(SellLimitUsageStore::loadEntry);
            }
        } catch (IOException | RuntimeException exception) {
            players = new LinkedHashMap<>();
            MeltaToMod.LOGGER.warn("Malformed sell limit usage {}, starting empty", path, exception);
        }
    }

    /** Entries without a body or a valid UUID are skipped, missing fields are filled in. */
    private static void loadEntry(String key, PlayerUsage player) {
        UUID uuid;
        try {
            uuid = UUID.fromString(key);
        } catch (IllegalArgumentException exception) {
            MeltaToMod.LOGGER.warn("Skipping sell limit usage of invalid UUID '{}'", key);
            return;
        }
        if (player == null) {
            return;
        }
        player.name = player.name == null ? "" : player.name;
        player.window = player.window == null ? "" : player.window;
        player.usage = player.usage == null ? new LinkedHashMap<>() : new LinkedHashMap<>(player.usage);
        player.usage.values().removeIf(used -> used == null);
        players.put(uuid, player);
    }

    /** The player's usage per rule id in the current window; rules with no usage are absent. */
    public static synchronized Map<String, BigInteger> snapshot(UUID uuid) {
        Map<String, BigInteger> usage = current(uuid);
        return usage == null ? Map.of() : Map.copyOf(usage);
    }

    /**
     * Clears one rule, or every rule when ruleId is null, for the player. Returns how many usage
     * entries of the current window were removed; nothing is written when that is none.
     */
    public static synchronized int resetPlayer(UUID uuid, String name, String ruleId) {
        Map<String, BigInteger> usage = current(uuid);
        int removed = usage == null ? 0 : remove(usage, ruleId);
        if (removed > 0) {
            if (name != null) {
                players.get(uuid).name = name;
            }
            save();
        }
        return removed;
    }

    /** Clears one rule, or every rule, for everyone. Returns how many players lost usage. */
    public static synchronized int resetAll(String ruleId) {
        ensureLoaded();
        int changedPlayers = 0;
        for (UUID uuid : players.keySet()) {
            Map<String, BigInteger> usage = current(uuid);
            if (usage != null && remove(usage, ruleId) > 0) {
                changedPlayers++;
            }
        }
        if (changedPlayers > 0) {
            save();
        }
        return changedPlayers;
    }

    private static int remove(Map<String, BigInteger> usage, String ruleId) {
        if (ruleId == null) {
            int removed = usage.size();
            usage.clear();
            return removed;
        }
        return usage.remove(ruleId) == null ? 0 : 1;
    }

    /** The player's live usage map, or null when the player has none in the current window. */
    private static Map<String, BigInteger> current(UUID uuid) {
        ensureLoaded();
        PlayerUsage player = players.get(uuid);
        return player == null || !windowId().equals(player.window) ? null : player.usage;
    }

    private static void ensureLoaded() {
        if (players == null || !FabricLoader.getInstance().getConfigDir().equals(loadedFrom)) {
            reload();
        }
    }

    private static Path file() {
        return MeltaToConfigPaths.featureFile("sell_limits", "meltato_sell_limits", "usage.json");
    }

    private static void save() {
        Map<String, PlayerUsage> raw = new LinkedHashMap<>();
        players.forEach((uuid, player) -> raw.put(uuid.toString(), player));
        Path path = file();
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(raw));
        } catch (IOException exception) {
            MeltaToMod.LOGGER.warn("Failed to save sell limit usage {}", path, exception);
        }
    }
}
