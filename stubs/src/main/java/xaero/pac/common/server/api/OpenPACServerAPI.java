// Stand-in for Open Parties and Claims: the server API, holding each player's config in memory.
package xaero.pac.common.server.api;

import net.minecraft.server.MinecraftServer;
import xaero.pac.common.server.player.config.api.IPlayerConfigManagerAPI;
import xaero.pac.common.server.player.config.api.v2.IPlayerConfigAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class OpenPACServerAPI {
    private static final OpenPACServerAPI INSTANCE = new OpenPACServerAPI();
    private final Map<UUID, IPlayerConfigAPI> configs = new HashMap<>();

    /**
     * Ignores the server: all servers share one instance, unlike Open Parties and Claims'
     * per-server API.
     */
    public static OpenPACServerAPI get(MinecraftServer server) {
        return INSTANCE;
    }

    public IPlayerConfigManagerAPI getPlayerConfigs() {
        return uuid -> configs.computeIfAbsent(uuid, ignored -> new IPlayerConfigAPI());
    }
}
