// Stand-in for Open Parties and Claims: the player config manager.
package xaero.pac.common.server.player.config.api;

import xaero.pac.common.server.player.config.api.v2.IPlayerConfigAPI;

import java.util.UUID;

public interface IPlayerConfigManagerAPI {
    IPlayerConfigAPI getLoadedConfig(UUID id);
}
