// Stand-in for Fabric Loader: the game and config folders and the loaded mod ids, set by the stand-in server.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of("run");
    private final Set<String> loadedMods = new LinkedHashSet<>();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    public Set<String> loadedMods() {
        return loadedMods;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public boolean isModLoaded(String id) {
        return loadedMods.contains(id);
    }
}
