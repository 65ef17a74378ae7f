/*
 * Holds the data a raid den upgrader needs before use: a fixed target tier stored as a tier code,
 * or growth state through GrowthRaidDenUpgrader.
 */
package com.galbevel.tokens

import com.necro.raid.dens.common.data.raid.RaidTier
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_3222
import net.minecraft.class_9279
import net.minecraft.class_9334

object RaidDenUpgraderItemData {
    private const val TARGET_TIER_KEY = "RaidDenUpgradeTier"

    enum class InitializationKind { FIXED_TARGET, GROWTH_STATE }

    data class Initialization(val kind: InitializationKind, val targetTier: RaidTier?)

    /**
     * fromCode matches tier names regardless of case, so an unknown code yields null.
     */
    fun targetUpgradeTier(stack: class_1799): RaidTier? {
        val tag = stack.method_57824<class_9279>(class_9334.field_49628)?.method_57461() ?: return null
        return RaidDenUpgradeTiers.fromCode(tag.method_10558(TARGET_TIER_KEY))
    }

    /**
     * Gives an upgrader the data it lacks: a fixed upgrader rolls its target tier from the random
     * tier weights, a growth upgrader starts at Tier 1 with 0 XP. Null when the data was there.
     */
    fun initializeIfMissing(stack: class_1799, type: CommandTokenType, world: class_1937, player: class_3222): Initialization? {
        // Growth upgraders are checked first. State that readState rejects, such as negative XP or
        // an unknown mode, also counts as missing and is reset to 0 XP in Standard mode.
        if (type == CommandTokenType.RAID_DEN_UPGRADER_GROWTH) {
            if (GrowthRaidDenUpgrader.readState(stack) != null) return null
            GrowthRaidDenUpgrader.writeState(stack, GrowthRaidDenUpgrader.GrowthState(0, RaidDenGrowthMode.STANDARD))
            return Initialization(InitializationKind.GROWTH_STATE, null)
        }
        if (targetUpgradeTier(stack) != null) return null
        // The tier is rolled from the world's random source with the loaded weights, then stored
        // so later uses keep that same target.
        val tier = RaidDenUpgraderRandomTierConfig.roll(world.field_9229)
        val tag = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461()
        tag.method_10582(TARGET_TIER_KEY, RaidDenUpgradeTiers.code(tier))
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag))
        return Initialization(InitializationKind.FIXED_TARGET, tier)
    }
}
