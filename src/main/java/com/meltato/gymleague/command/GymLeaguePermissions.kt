package com.meltato.gymleague.command

import java.util.function.Predicate
import me.lucko.fabric.api.permissions.v0.Permissions
import net.minecraft.class_2168
import net.minecraft.class_3222

object GymLeaguePermissions {
    /**
     * Player commands: everyone may run them unless a permission provider denies the node.
     */
    fun require(node: String): Predicate<class_2168> =
        Predicate { source -> Permissions.check(source, node, true) }

    /**
     * Staff commands. The op level is only the default that Permissions.check falls back to when no
     * permission provider decides the node.
     */
    fun require(node: String, fallbackOpLevel: Int): Predicate<class_2168> =
        Predicate { source -> Permissions.check(source, node, source.method_9259(fallbackOpLevel)) }

    /**
     * Player overload for checks made outside a command source (the GUI's admin panel). It uses the
     * same op-level fallback rule.
     */
    fun has(player: class_3222, node: String, fallbackOpLevel: Int): Boolean =
        Permissions.check(player, node, player.method_5687(fallbackOpLevel))
}
