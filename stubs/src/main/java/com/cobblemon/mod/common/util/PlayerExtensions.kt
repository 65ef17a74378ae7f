// Stand-in for Cobblemon: a player's party, whether they are in a battle, giving a player items, and finding an online player by UUID on the running server.
@file:JvmName("PlayerExtensionsKt")

package com.cobblemon.mod.common.util

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore
import com.cobblemon.mod.common.battles.BattleRegistry
import net.minecraft.class_1542
import net.minecraft.class_1799
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer
import java.util.UUID

private val parties = HashMap<UUID, PlayerPartyStore>()

// Set by the stand-in server when it starts. Parties and battles live in memory only, so a new server starts without any.
var currentServer: MinecraftServer? = null
    set(value) {
        if (value !== field) {
            parties.clear()
            BattleRegistry.clear()
        }
        field = value
    }

fun class_3222.party(): PlayerPartyStore = parties.getOrPut(method_5667()) { PlayerPartyStore() }

fun class_3222.isInBattle(): Boolean = BattleRegistry.getBattleByParticipatingPlayer(this) != null

// What does not fit is dropped at the player's feet.
fun class_3222.giveOrDropItemStack(stack: class_1799) {
    if (!method_31548().method_7394(stack)) {
        method_37908().method_8649(class_1542(method_37908(), method_23317(), method_23318(), method_23321(), stack))
    }
}

fun UUID.getPlayer(): class_3222? = currentServer?.method_3760()?.method_14602(this)
