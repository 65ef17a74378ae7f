// Stand-in for Open Parties and Claims: one player's config options, defaulting to each option's default.
package xaero.pac.common.server.player.config.api.v2;

import java.util.HashMap;
import java.util.Map;

public class IPlayerConfigAPI {
    private final Map<IPlayerConfigOptionSpecAPI<?>, Object> values = new HashMap<>();

    public enum SetResult {
        SUCCESS,
        INVALID
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getEffective(IPlayerConfigOptionSpecAPI<T> option) {
        return (T) values.getOrDefault(option, option.defaultValue());
    }

    /**
     * Stores any non-null value unchecked, whereas Open Parties and Claims validates it against
     * the option.
     */
    public <T extends Comparable<T>> SetResult tryToSet(IPlayerConfigOptionSpecAPI<T> option, T value) {
        if (value == null) {
            return SetResult.INVALID;
        }
        values.put(option, value);
        return SetResult.SUCCESS;
    }
}
