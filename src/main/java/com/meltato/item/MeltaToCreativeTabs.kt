/*
 * Registers one creative tab and fills it with a fixed run of items followed by command tokens
 * whenever its entries are built. The token part reads creativeCommandTokenTypes and asks
 * CommandTokenItems for each item. Which tokens show up therefore depends on what
 * CommandTokenItems has registered by the time the entries are populated.
 */
package com.meltato.item

import com.meltato.gymleague.item.GymLeagueItems
import com.meltato.hub.item.HubItems
import com.meltato.incubator.EggIncubatorItems
import com.galbevel.item.CommandTokenItems
import com.galbevel.tokens.CommandTokenType
import com.galbevel.tokens.GrowthRaidDenUpgrader
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup
import net.minecraft.class_1799
import net.minecraft.class_2378
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_7923

/**
 * Creative tab for MeltaTo content: egg incubator, wormhole, trainer card, gym badges, and command tokens.
 * Tokens are only listed when an item is registered for their type.
 */
object MeltaToCreativeTabs {

    /**
     * Registers the tab under the id meltato:items, with the egg incubator as its icon and a
     * translatable title.
     */
    fun register() {
        // creativeCommandTokenTypes is declared below, but as a property of this object it is
        // initialized before register can run. The entries lambda only reads it later, when the
        // tab is populated.
        class_2378.method_10230(
            class_7923.field_44687,
            class_2960.method_60655("meltato", "items"),
            FabricItemGroup.builder()
                .method_47321(class_2561.method_43471("itemGroup.meltato.items"))
                .method_47320 { class_1799(EggIncubatorItems.EGG_INCUBATOR) }
                .method_47317 { _, entries ->
                    entries.method_45421(EggIncubatorItems.EGG_INCUBATOR)
                    // From here on, the tab shows entries in the order they are added, so
                    // reordering these calls reorders the tab.
                    entries.method_45421(MeltaToItems.WORMHOLE)
                    entries.method_45421(HubItems.TRAINER_CARD)
                    entries.method_45421(GymLeagueItems.MORTICIAN_BADGE)
                    entries.method_45421(GymLeagueItems.MORPH_BADGE)
                    entries.method_45421(GymLeagueItems.SHINY_MORPH_BADGE)
                    entries.method_45421(GymLeagueItems.APEX_BUG_BADGE)
                    entries.method_45421(GymLeagueItems.LITTLEST_SNOWMAN_BADGE)
                    entries.method_45421(GymLeagueItems.PIXIE_BADGE)
                    entries.method_45421(GymLeagueItems.VOID_BADGE)
                    entries.method_45421(GymLeagueItems.GATEWAY_BADGE)
                    entries.method_45421(GymLeagueItems.FALLOUT_BADGE)
                    // A type with no registered item is skipped without error. Types absent from
                    // creativeCommandTokenTypes, such as ALPHA, never appear here.
                    creativeCommandTokenTypes.forEach { type ->
                        CommandTokenItems.itemFor(type)?.let { item -> entries.method_45421(item) }
                    }
                    // The growth upgrader is not in creativeCommandTokenTypes. It is added as a
                    // full stack from GrowthRaidDenUpgrader.createItem, called without a mode,
                    // instead of as a bare item.
                    CommandTokenItems.itemFor(CommandTokenType.RAID_DEN_UPGRADER_GROWTH)?.let { growthUpgrader ->
                        entries.method_45420(GrowthRaidDenUpgrader.createItem(growthUpgrader))
                    }
                }
                .method_47324(),
        )
    }

    /** Command token types listed in the creative tab, in display order. */
    private val creativeCommandTokenTypes = listOf(
        CommandTokenType.TPA_UNLOCK,
        CommandTokenType.FLY_UNLOCK,
        CommandTokenType.WASTEBIN_UNLOCK,
        CommandTokenType.NICKNAME_COLORS_UNLOCK,
        CommandTokenType.NICKNAME_STYLE_UNLOCK,
        CommandTokenType.BACK_UNLOCK,
        CommandTokenType.TOP_UNLOCK,
        CommandTokenType.HEAL_POKEMON,
        CommandTokenType.SELL_UNLOCK,
        CommandTokenType.RAID_DEN_DISTANT_JOINING,
        CommandTokenType.RAID_DEN_ALERT,
        CommandTokenType.RAID_DEN_UPGRADER_PRESERVE_TYPE,
        CommandTokenType.RAID_DEN_UPGRADER_ANY_TYPE,
        CommandTokenType.PAC_BONUS_CLAIMS_50,
        CommandTokenType.PAC_BONUS_CLAIMS_100,
        CommandTokenType.PAC_BONUS_CLAIMS_200,
        CommandTokenType.ALPHA_FLUTE,
        CommandTokenType.SHINY,
        CommandTokenType.IV_MAX_ALL,
        CommandTokenType.IV_HP,
        CommandTokenType.IV_ATTACK,
        CommandTokenType.IV_DEFENCE,
        CommandTokenType.IV_SPECIAL_ATTACK,
        CommandTokenType.IV_SPECIAL_DEFENCE,
        CommandTokenType.IV_SPEED,
        CommandTokenType.IV_RANDOM_LEVEL_UP,
        CommandTokenType.RIDE_STAMINA,
        CommandTokenType.RIDE_RANK_UNLOCK,
    )
}
