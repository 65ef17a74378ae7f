package com.meltato.selllimits;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltato.MeltaToMod;
import com.meltato.config.MeltaToConfigPaths;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The sell limit settings in `config/meltato/sell_limits/sell_limits.json`: the feature and cap
 * switches, the usage window and one cap pair per rule. Read lazily, so no caller sees an unloaded
 * config.
 */
public final class SellLimitConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** How long recorded usage counts; both windows follow the UTC calendar. */
    public enum Window {
        DAILY, WEEKLY;

        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }

        /** Null for an id that names no window. */
        static Window fromId(String id) {
            for (Window window : values()) {
                if (window.id().equalsIgnoreCase(id.trim())) {
                    return window;
                }
            }
            return null;
        }
    }

    public static final class Rule {
        public final String id;
        public final String displayName;
        public final BigInteger softCapCobbledollars;
        public final BigInteger hardCapCobbledollars;

        public Rule(String id, String displayName, BigInteger softCapCobbledollars, BigInteger hardCapCobbledollars) {
            this.id = id;
            this.displayName = displayName;
            this.softCapCobbledollars = softCapCobbledollars;
            this.hardCapCobbledollars = hardCapCobbledollars;
        }
    }

    private static boolean enabled;
    private static boolean softCapsEnabled;
    private static boolean hardCapsEnabled;
    private static Window window;
    /** Keyed by rule id, in file order, which is the order status lines and snapshots follow. */
    private static Map<String, Rule> rules;
    /** The config folder the settings came from; another folder (a fresh server) loads again. */
    private static Path loadedFrom;

    private SellLimitConfig() {
    }

    public static synchronized void reload() {
        loadedFrom = FabricLoader.getInstance().getConfigDir();
        applyDefaults();
        Path path = MeltaToConfigPaths.featureFile("sell_limits", "meltato_sell_limits", "sell_limits.json");
        if (!Files.exists(path)) {
            write(path);
            return;
        }
        try {
            apply(JsonParser.parseString(Files.readString(path)).getAsJsonObject());
        } catch (IOException | RuntimeException exception) {
            // The broken file is left in place for the admin to fix; until then the defaults hold.
            MeltaToMod.LOGGER.warn("Malformed sell limit config {}, using the defaults", path, exception);
            applyDefaults();
        }
    }

    public static synchronized boolean enabled() {
        ensureLoaded();
        return enabled;
    }

    public static synchronized boolean softCapsEnabled() {
        ensureLoaded();
        return softCapsEnabled;
    }

    public static synchronized boolean hardCapsEnabled() {
        ensureLoaded();
        return hardCapsEnabled;
    }

    public static synchronized Window window() {
        ensureLoaded();
        return window;
    }

    public static synchronized List<Rule> rules() {
        ensureLoaded();
        return List.copyOf(rules.values());
    }

    /** In file order, so suggestions list the rules as the config does. */
    public static synchronized List<String> ruleIds() {
        ensureLoaded();
        return List.copyOf(rules.keySet());
    }

    /** Null when no rule has this id. */
    public static synchronized Rule rule(String id) {
        ensureLoaded();
        return id == null ? null : rules.get(id);
    }

    /** Loads on first use and again when the config folder has changed (a fresh server). */
    private static void ensureLoaded() {
        if (rules == null || !FabricLoader.getInstance().getConfigDir().equals(loadedFrom)) {
            reload();
        }
    }

    private static void applyDefaults() {
        enabled = true;
        softCapsEnabled = true;
        hardCapsEnabled = true;
        window = Window.DAILY;
        rules = new LinkedHashMap<>();
        for (Rule rule : List.of(
                new Rule("pokemon", "Pokemon Sales", BigInteger.valueOf(50000), BigInteger.valueOf(100000)),
                new Rule("items", "Item Sales", BigInteger.valueOf(25000), BigInteger.valueOf(50000)))) {
            rules.put(rule.id, rule);
        }
    }

    /**
     * Missing keys keep their defaults. A present rule list replaces the default rules, so an
     * empty list means no limits at all.
     */
    private static void apply(JsonObject json) {
        enabled = json.has("enabled") ? json.get("enabled").getAsBoolean() : enabled;
        softCapsEnabled = json.has("softCapsEnabled") ? json.get("softCapsEnabled").getAsBoolean() : softCapsEnabled;
        hardCapsEnabled = json.has("hardCapsEnabled") ? json.get("hardCapsEnabled").getAsBoolean() : hardCapsEnabled;
        if (json.has("window")) {
            Window parsed = Window.fromId(json.get("window").getAsString());
            if (parsed == null) {
                MeltaToMod.LOGGER.warn("Unknown sell limit window '{}', using daily", json.get("window").getAsString());
            }
            window = parsed == null ? Window.DAILY : parsed;
        }
        if (!json.has("rules")) {
            return;
        }
        Map<String, Rule> parsedRules = new LinkedHashMap<>();
        for (JsonElement element : json.getAsJsonArray("rules")) {
            JsonObject rule = element.getAsJsonObject();
            // Rule ids are command arguments, so they are single words; a rule without one, or
            // without both caps, cannot be enforced and is skipped.
            String id = rule.has("id") ? rule.get("id").getAsString().trim() : "";
            if (id.isEmpty() || id.contains(" ") || !rule.has("softCapCobbledollars") || !rule.has("hardCapCobbledollars")) {
                MeltaToMod.LOGGER.warn("Skipping sell limit rule without a one-word id or both caps: {}", rule);
                continue;
            }
            String displayName = rule.has("displayName") ? rule.get("displayName").getAsString() : id;
            // A later rule with the same id replaces the earlier one.
            parsedRules.put(id, new Rule(id, displayName,
                    rule.get("softCapCobbledollars").getAsBigInteger(), rule.get("hardCapCobbledollars").getAsBigInteger()));
        }
        rules = parsedRules;
    }

    private static void write(Path path) {
        JsonObject json = new JsonObject();
        json.addProperty("enabled", enabled);
        json.addProperty("softCapsEnabled", softCapsEnabled);
        json.addProperty("hardCapsEnabled", hardCapsEnabled);
        json.addProperty("window", window.id());
        json.add("rules", GSON.toJsonTree(rules.values()));
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(json));
        } catch (IOException exception) {
            MeltaToMod.LOGGER.warn("Failed to write the default sell limit config {}", path, exception);
        }
    }
}
