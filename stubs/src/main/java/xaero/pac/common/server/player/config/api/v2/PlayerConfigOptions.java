// Stand-in for Open Parties and Claims: the player config options the project reads.
package xaero.pac.common.server.player.config.api.v2;

public final class PlayerConfigOptions {
    public static final IPlayerConfigOptionSpecAPI<Integer> BONUS_CHUNK_CLAIMS =
            new IPlayerConfigOptionSpecAPI<>("claims.bonusChunkClaims", 0);

    private PlayerConfigOptions() {
    }
}
