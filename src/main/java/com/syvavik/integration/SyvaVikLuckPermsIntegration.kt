package com.syvavik.integration

import com.syvavik.player.SyvaVikPoints
import com.syvavik.player.SyvaVikRanks
import net.luckperms.api.LuckPermsProvider
import net.luckperms.api.node.types.InheritanceNode
import net.minecraft.class_3222
import org.slf4j.LoggerFactory

/** Mirrors the ZA rank as LuckPerms group membership: exactly one `za_rank_<letter>` group at a time. */
object SyvaVikLuckPermsIntegration {
    private val log = LoggerFactory.getLogger("syvavik/luckperms")
    private const val GROUP_PREFIX = "za_rank_"

    fun syncRank(player: class_3222) {
        val luckPerms = try {
            LuckPermsProvider.get()
        } catch (exception: IllegalStateException) {
            // LuckPerms is not loaded: the rank simply has no group.
            log.info("LuckPerms is not available; ZA rank group for {} not synced.", player.method_7334().name)
            return
        }
        val uuid = player.method_5667()
        val userManager = luckPerms.userManager
        val user = userManager.getUser(uuid) ?: userManager.loadUser(uuid).join()
        val current = SyvaVikRanks.rankIndex(SyvaVikPoints.getData(player).points)
        // The other 25 groups go first, so a rank change never leaves two rank groups at once.
        for (index in 0 until SyvaVikRanks.RANK_COUNT) {
            if (index != current) {
                user.data().remove(groupNode(index))
            }
        }
        user.data().add(groupNode(current))
        userManager.saveUser(user)
    }

    private fun groupNode(rankIndex: Int): InheritanceNode =
        InheritanceNode.builder(GROUP_PREFIX + SyvaVikRanks.rankLetterFromRankIndex(rankIndex).lowercase()).build()
}
