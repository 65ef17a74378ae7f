package com.syvavik.command

import java.util.function.Predicate
import me.lucko.fabric.api.permissions.v0.Permissions
import net.minecraft.class_2168

object SyvaVikPermissions {
    private const val SIMULATE_WIN = "syvavik.simulate.win"
    private const val SIMULATE_LOSE = "syvavik.simulate.lose"
    private const val SIMULATE_FALLBACK_OP_LEVEL = 2

    /**
     * Player commands: everyone may run them unless a permission provider denies the node.
     */
    fun require(node: String): Predicate<class_2168> =
        Predicate { source -> Permissions.check(source, node, true) }

    /**
     * Admin commands. The op level is only the default that Permissions.check falls back to when no
     * permission provider decides the node.
     */
    fun require(node: String, fallbackOpLevel: Int): Predicate<class_2168> =
        Predicate { source -> Permissions.check(source, node, source.method_9259(fallbackOpLevel)) }

    /**
     * Opens the /za simulate literal to anyone holding either simulate node; the win and lose
     * branches below it still check their own node, so one node never unlocks the other branch.
     */
    fun requireSimulateAny(): Predicate<class_2168> =
        require(SIMULATE_WIN, SIMULATE_FALLBACK_OP_LEVEL).or(require(SIMULATE_LOSE, SIMULATE_FALLBACK_OP_LEVEL))
}
