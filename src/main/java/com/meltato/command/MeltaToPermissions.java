/*
 * Holds the permission node strings used by the mod's commands and checks them through the Fabric
 * permissions API. A node can override an operator-level fallback. require wraps has in a
 * Predicate over command sources. The two has overloads differ only in taking a command source or
 * a player, and each computes the fallback with that object's own level check.
 */
package com.meltato.command;

import java.util.function.Predicate;

import me.lucko.fabric.api.permissions.v0.Permissions;

import net.minecraft.class_2168;
import net.minecraft.class_3222;

public final class MeltaToPermissions {

    public static final String RELOAD = "meltato.reload";
    public static final String COSMETICS_UNLOCK = "meltato.cosmetics.unlock";
    public static final String COMMAND_TOKENS_GIVE = "commandtokens.give";
    public static final String COMMAND_TOKENS_ALPHA_ADMIN = "commandtokens.alpha.admin";
    public static final String COMMAND_TOKENS_GROWTH_XP_ADD = "commandtokens.growthxp.add";
    public static final String GUILDS_ADMIN = "meltato.guilds.admin";
    public static final String SELL_LIMITS_ADMIN = "meltato.selllimits.admin";

    private MeltaToPermissions() {
    }

    public static Predicate<class_2168> require(String node, int fallbackOpLevel) {
        // The lambda calls has on every test, so a change in granted permissions takes effect
        // without building a new predicate.
        return source -> has(source, node, fallbackOpLevel);
    }

    public static boolean has(class_2168 source, String node, int fallbackOpLevel) {
        // The fallback from method_9259 is computed before Permissions.check runs, and it decides
        // the result only when no permission provider gives a value for the node.
        return Permissions.check(source, node, source.method_9259(fallbackOpLevel));
    }

    public static boolean has(class_3222 player, String node, int fallbackOpLevel) {
        return Permissions.check(player, node, player.method_5687(fallbackOpLevel));
    }
}
