package com.galbevel.tokens

import com.necro.raid.dens.common.data.raid.RaidTier
import net.minecraft.class_124

object RaidDenUpgradeTiers {
    /** Every tier but the first can be upgraded to; each needs the tier just below it. */
    val targetTiers: List<RaidTier> = RaidTier.values().drop(1)

    private val colors = listOf(
        class_124.field_1080,
        class_124.field_1060,
        class_124.field_1075,
        class_124.field_1078,
        class_124.field_1076,
        class_124.field_1065,
        class_124.field_1061
    )

    /** The code stored on upgraders and used, lowercased, as the give command's tier literal. */
    fun code(tier: RaidTier): String = tier.name

    fun fromCode(code: String): RaidTier? = RaidTier.values().find { it.name.equals(code, ignoreCase = true) }

    /** One-based: the first tier is Tier 1. */
    fun number(tier: RaidTier): Int = tier.ordinal + 1

    fun color(tier: RaidTier): class_124 = colors[tier.ordinal.coerceAtMost(colors.size - 1)]

    fun requiredSourceTier(target: RaidTier): RaidTier? = RaidTier.values().getOrNull(target.ordinal - 1)
}
