/*
 * Stores a growth upgrader's XP and mode in the stack's custom data under two keys, beside the
 * token-type entry that marks the stack as a growth upgrader. createItem builds a fresh stack at 0
 * XP, and writeState overwrites the two keys. readState rejects data that is absent, has an
 * unknown mode or has negative XP. The tier is never stored: currentTier derives it from the XP
 * through the loaded config, so changed thresholds move existing upgraders between tiers.
 */
package com.galbevel.tokens

import com.galbevel.item.ShopCommandTokenItem
import com.necro.raid.dens.common.data.raid.RaidTier
import net.minecraft.class_124
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_9279
import net.minecraft.class_9334

object GrowthRaidDenUpgrader {
    private const val XP_KEY = "GrowthXp"
    private const val MODE_KEY = "GrowthMode"

    data class GrowthState(val xp: Int, val mode: RaidDenGrowthMode)

    /** A growth upgrader at 0 XP; the token type in its custom data marks it even on a plain item. */
    fun createItem(item: class_1792, mode: RaidDenGrowthMode = RaidDenGrowthMode.STANDARD): class_1799 {
        val stack = class_1799(item)
        val data = class_2487()
        data.method_10582(CommandTokenType.CUSTOM_DATA_KEY, CommandTokenType.RAID_DEN_UPGRADER_GROWTH.name)
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(data))
        // A plain item (no registered token item) is named as the token.
        if (item !is ShopCommandTokenItem) {
            stack.method_57379(
                class_9334.field_49631,
                class_2561.method_43470(CommandTokenType.RAID_DEN_UPGRADER_GROWTH.displayName)
                    .method_27696(class_2583.field_24360.method_10978(false).method_10977(class_124.field_1054))
            )
        }
        writeState(stack, GrowthState(0, mode))
        return stack
    }

    /** Null when the XP or the mode is missing or invalid. */
    fun readState(stack: class_1799): GrowthState? {
        val tag = stack.method_57824<class_9279>(class_9334.field_49628)?.method_57461() ?: return null
        if (!tag.method_10573(XP_KEY, 99)) return null
        val xp = tag.method_10550(XP_KEY)
        val mode = RaidDenGrowthMode.fromCommandId(tag.method_10558(MODE_KEY)) ?: return null
        // Negative XP counts as invalid, because tierForXp finds no tier whose threshold is at or
        // below a negative value.
        return if (xp < 0) null else GrowthState(xp, mode)
    }

    fun writeState(stack: class_1799, state: GrowthState) {
        // The existing custom data is read first and only the two growth keys are changed, so
        // other entries such as the token type stay when the tag is set back.
        val tag = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461()
        tag.method_10569(XP_KEY, state.xp)
        tag.method_10582(MODE_KEY, state.mode.commandId)
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag))
    }

    fun currentTier(state: GrowthState): RaidTier = GrowthRaidDenUpgraderConfig.get().tierForXp(state.xp)
}
