package com.meltato.gymleague.league

import com.meltato.gymleague.config.GymLeaguePlayerStore
import net.luckperms.api.LuckPermsProvider
import net.luckperms.api.node.types.InheritanceNode
import net.minecraft.class_3222
import org.slf4j.LoggerFactory

/** Keeps each player's LuckPerms group in step with their stored league role. */
object GymLeagueLuckPermsIntegration {
    private val log = LoggerFactory.getLogger("meltato/gymleague")

    fun syncRole(player: class_3222) {
        val luckPerms = try {
            LuckPermsProvider.get()
        } catch (exception: IllegalStateException) {
            log.info("LuckPerms is not loaded; gym role groups were not synced for {}.", player.method_7334().name)
            return
        }
        val role = LeagueRole.fromId(GymLeaguePlayerStore.getOrCreate(player).role)
        val users = luckPerms.userManager
        val user = users.getUser(player.method_5667()) ?: users.loadUser(player.method_5667()).join()
        // The default role has no group: only staff roles map to one.
        LeagueRole.entries.filter { it != LeagueRole.DEFAULT }.forEach { staff ->
            val node = InheritanceNode.builder("gym_${staff.id}").build()
            if (staff == role) user.data().add(node) else user.data().remove(node)
        }
        users.saveUser(user)
    }
}
