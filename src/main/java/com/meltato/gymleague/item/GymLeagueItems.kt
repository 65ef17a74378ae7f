/*
 * Nine badge items are built when the object is first used, but they enter the item registry only
 * when register runs. Each is registered under the meltato namespace. A season badge whose id
 * matches one of these paths gets its default icon, meltato:<badgeId>, from the season store, and
 * that icon resolves to the item here.
 */
package com.meltato.gymleague.item

import net.minecraft.class_1792
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_7923

/** The gym badges: plain single-stack items registered as `meltato:<name>`. */
object GymLeagueItems {
    @JvmField val MORTICIAN_BADGE = badge()
    @JvmField val MORPH_BADGE = badge()
    @JvmField val SHINY_MORPH_BADGE = badge()
    @JvmField val APEX_BUG_BADGE = badge()
    @JvmField val LITTLEST_SNOWMAN_BADGE = badge()
    @JvmField val PIXIE_BADGE = badge()
    @JvmField val VOID_BADGE = badge()
    @JvmField val GATEWAY_BADGE = badge()
    @JvmField val FALLOUT_BADGE = badge()

    /**
     * Each call builds a new item, so every field holds its own instance.
     */
    private fun badge() = class_1792(class_1792.class_1793().method_7889(1))

    fun register() {
        // The keys become the registry paths, so renaming one changes the item id that the badge
        // icon ids point at.
        mapOf(
            "mortician_badge" to MORTICIAN_BADGE,
            "morph_badge" to MORPH_BADGE,
            "shiny_morph_badge" to SHINY_MORPH_BADGE,
            "apex_bug_badge" to APEX_BUG_BADGE,
            "littlest_snowman_badge" to LITTLEST_SNOWMAN_BADGE,
            "pixie_badge" to PIXIE_BADGE,
            "void_badge" to VOID_BADGE,
            "gateway_badge" to GATEWAY_BADGE,
            "fallout_badge" to FALLOUT_BADGE,
        ).forEach { (path, item) -> class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("meltato", path), item) }
    }
}
