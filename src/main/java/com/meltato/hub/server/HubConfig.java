package com.meltato.hub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.meltato.config.MeltaToConfigPaths;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The hub's settings in `config/meltato/hub/hub.json` (moved there from `config/meltato_hub/`): for
 * now the cosmetics catalogue that force unlocks and the Trainer Card draw from.
 */
public final class HubConfig {
    private static final Logger LOG = LoggerFactory.getLogger("meltato/hub");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public record Cosmetic(String id, String displayName) {
    }

    private record Settings(List<Cosmetic> cosmetics) {
    }

    private static final List<Cosmetic> DEFAULT_COSMETICS = List.of(
            new Cosmetic("frame_gold", "Gold Frame"),
            new Cosmetic("frame_silver", "Silver Frame"),
            new Cosmetic("title_champion", "Champion Title"),
            new Cosmetic("title_gym_leader", "Gym Leader Title"),
            new Cosmetic("background_aurora", "Aurora Background")
    );

    private static volatile List<Cosmetic> cosmetics;
    /** The config folder the catalogue came from; a different one (a fresh server) reads again. */
    private static volatile Path loadedFrom;

    private HubConfig() {
    }

    /**
     * Reads the file again, writing the defaults first when it is missing. A malformed file throws
     * and leaves the catalogue as it was, so `/meltato reload hub` can report the failure.
     */
    public static synchronized List<Cosmetic> load() throws IOException {
        Path path = MeltaToConfigPaths.featureFile("hub", "meltato_hub", "hub.json");
        Path configDir = FabricLoader.getInstance().getConfigDir();
        if (!Files.exists(path)) {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(new Settings(DEFAULT_COSMETICS)));
        }
        cosmetics = parse(Files.readString(path));
        loadedFrom = configDir;
        return cosmetics;
    }

    /**
     * The catalogue in file order, read on first use. Unlike {@link #load()} this never throws: a
     * malformed file at start is logged and the defaults stand in until a reload succeeds.
     */
    public static synchronized List<Cosmetic> cosmetics() {
        if (cosmetics == null || !FabricLoader.getInstance().getConfigDir().equals(loadedFrom)) {
            try {
                load();
            } catch (Exception exception) {
                LOG.warn("Failed to read the hub config; using the default cosmetics.", exception);
                cosmetics = DEFAULT_COSMETICS;
                loadedFrom = FabricLoader.getInstance().getConfigDir();
            }
        }
        return cosmetics;
    }

    /** Ids are trimmed; an entry without one is an error, a missing display name falls back to the id. */
    private static List<Cosmetic> parse(String json) {
        Settings settings = GSON.fromJson(json, Settings.class);
        if (settings == null || settings.cosmetics() == null) {
            throw new JsonParseException("hub.json has no \"cosmetics\" list");
        }
        List<Cosmetic> parsed = new ArrayList<>();
        for (Cosmetic cosmetic : settings.cosmetics()) {
            String id = cosmetic == null || cosmetic.id() == null ? "" : cosmetic.id().trim();
            if (id.isEmpty()) {
                throw new JsonParseException("hub.json has a cosmetic without an id");
            }
            String name = cosmetic.displayName() == null || cosmetic.displayName().isBlank() ? id : cosmetic.displayName().trim();
            parsed.add(new Cosmetic(id, name));
        }
        return List.copyOf(parsed);
    }
}
