// Stand-in for Open Parties and Claims: a player config option and its default.
package xaero.pac.common.server.player.config.api.v2;

public record IPlayerConfigOptionSpecAPI<T extends Comparable<T>>(String id, T defaultValue) {
}
