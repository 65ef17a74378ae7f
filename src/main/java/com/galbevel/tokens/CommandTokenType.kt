/*
 * Defines the catalogue of one-use token items. Each entry pairs an id, a display name, optional
 * LuckPerms permissions and a description, and can build itself into an item stack. createItem
 * writes the entry's enum name under CUSTOM_DATA_KEY, plus an optional raid tier code, and
 * fromCustomData reads that name back to recover the entry, so the two must stay in step. The six
 * single-stat IV entries get two-tone names and descriptions through IV_VITAMIN_STYLES, and the
 * random level-up entry gets its own hand-built text. Companion lookups map short stat keys to
 * Stats and draw a random IV entry.
 */
package com.galbevel.tokens

import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.galbevel.util.ItemBuilder
import com.necro.raid.dens.common.data.raid.RaidTier
import net.minecraft.class_124
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_5251
import net.minecraft.class_5819
import net.minecraft.class_9279

/**
 * luckPermsPermission is null for tokens that grant no permission; additionalLuckPermsPermissions
 * is appended after it in luckPermsPermissions.
 */
enum class CommandTokenType(
    val commandId: String,
    val displayName: String,
    val luckPermsPermission: String?,
    val description: String,
    private val additionalLuckPermsPermissions: List<String> = emptyList()
) {
    /**
     * Items store the constant's name, not commandId, so renaming a constant stops fromCustomData
     * from resolving items made before the rename.
     */
    TPA_UNLOCK("tpa", "TPA Unlock", "essentialcommands.tpa", "Grants permission: essentialcommands.tpa"),
    FLY_UNLOCK("fly", "Fly Unlock", "essentialcommands.fly.self", "Grants permission: essentialcommands.fly.self"),
    WASTEBIN_UNLOCK("wastebin", "Wastebin Unlock", "essentialcommands.wastebin", "Grants permission: essentialcommands.wastebin"),
    NICKNAME_COLORS_UNLOCK("nickname_colors", "Nickname Colors Unlock", "essentialcommands.nickname.style.color", "Grants permission: essentialcommands.nickname.style.color"),
    NICKNAME_STYLE_UNLOCK("nickname_style", "Nickname Style Unlock", "essentialcommands.nickname.style.fancy", "Grants permission: essentialcommands.nickname.style.fancy"),
    BACK_UNLOCK("back", "Back Unlock", "essentialcommands.back", "Grants permission: essentialcommands.back"),
    TOP_UNLOCK("top", "Top Unlock Token", "essentialcommands.top", "Grants permission: essentialcommands.top"),
    HEAL_POKEMON("healpokemon", "Heal Pokemon Token", "cobblemon.command.healpokemon.self", "Grants permission: cobblemon.command.healpokemon.self"),
    SELL_UNLOCK("sell_unlock", "Business Phone", null, "Allows you to open the Sell Bank from Anywhere!"),
    /**
     * This is the only entry with an extra permission, so its token grants both request and
     * invite.
     */
    RAID_DEN_DISTANT_JOINING("raid_den_distant_joining", "Raid Den Distant Joining Token", "crdbroadcasts.request", "Grants permissions: crdbroadcasts.request and crdbroadcasts.invite", listOf("crdbroadcasts.invite")),
    RAID_DEN_ALERT("raid_den_alert", "Raid Den Alert Token", "crdbroadcasts.receive", "Grants permission: crdbroadcasts.receive"),
    /**
     * All three upgraders share one display name; only their description and the stored enum name
     * tell them apart.
     */
    RAID_DEN_UPGRADER_PRESERVE_TYPE("raid_den_upgrader_preserve_type", "Raid Den Upgrader", null, "Keeps Same Raid Type"),
    RAID_DEN_UPGRADER_ANY_TYPE("raid_den_upgrader_any_type", "Raid Den Upgrader", null, "Allows Any Raid Type"),
    RAID_DEN_UPGRADER_GROWTH("raid_den_upgrader_growth", "Raid Den Upgrader", null, "Grows From Raid and ZA Wins"),
    PAC_BONUS_CLAIMS_50("pac_bonus_claims_50", "Small Land Voucher", null, "+50 Claim Chunks"),
    PAC_BONUS_CLAIMS_100("pac_bonus_claims_100", "Medium Land Voucher", null, "+100 Claim Chunks"),
    PAC_BONUS_CLAIMS_200("pac_bonus_claims_200", "Large Land Voucher", null, "+200 Claim Chunks"),
    /**
     * ALPHA is the one entry whose lore leaves out the "One time use" header in createItem.
     */
    ALPHA("alpha", "Alpha Essence", null, "Make a Pokemon hold to progress"),
    ALPHA_FLUTE("alpha_flute", "Alpha Flute", null, "Begins an Alpha hunt"),
    SHINY("shiny", "Shiny Token", null, "Right-click a Cobblemon to make it Shiny."),
    IV_MAX_ALL("iv_max_all", "All Stats Level Up!", null, "Maxes all IVs of Pokemon"),
    IV_HP("iv_hp", "HP Level Up!", null, "Maxes HP IV of Pokemon"),
    IV_ATTACK("iv_attack", "Attack Level Up!", null, "Maxes Attack IV of Pokemon"),
    IV_DEFENCE("iv_defence", "Defense Level Up!", null, "Maxes Defense IV of Pokemon"),
    IV_SPECIAL_ATTACK("iv_special_attack", "Special Attack Level Up!", null, "Maxes Special Attack IV of Pokemon"),
    IV_SPECIAL_DEFENCE("iv_special_defence", "Special Defense Level Up!", null, "Maxes Special Defense IV of Pokemon"),
    IV_SPEED("iv_speed", "Speed Level Up!", null, "Maxes Speed IV of Pokemon"),
    /**
     * This entry has no IV_VITAMIN_STYLES entry, so itemNameComponent and descriptionComponent
     * each handle it in an explicit branch first.
     */
    IV_RANDOM_LEVEL_UP("random_level_up", "??? Level Up!", null, "Gives a Random Level Up! Item"),
    RIDE_STAMINA("ride_stamina", "Ultra Inhaler", null, "Gives a Pokemon Infinite Ride Stamina"),
    RIDE_RANK_UNLOCK("ride_rank_unlock", "ZA Ride Permit", null, "Removes ZA ride rank requirement for one Pokemon")
    ;

    private data class IvVitaminStyle(val statName: String, val rgb: Int) {
        /**
         * The color is built once, when the style is constructed, and is reused for every name and
         * description.
         */
        val textColor: class_5251 = class_5251.method_27717(rgb)
    }

    /**
     * Null for every entry outside the six single-stat IV entries, including IV_MAX_ALL and
     * IV_RANDOM_LEVEL_UP.
     */
    private fun getIvVitaminStyle(): IvVitaminStyle? = IV_VITAMIN_STYLES[this]

    /**
     * Returns null when an entry has no special name; createItem then falls back to plain
     * displayName text.
     */
    fun itemNameComponent(): class_2561? {
        if (this == IV_RANDOM_LEVEL_UP) {
            return class_2561.method_43470("")
                .method_27696(PLAIN_ITEM_NAME_STYLE)
                .method_10852(
                    class_2561.method_43470("???")
                        .method_27696(PLAIN_ITEM_NAME_STYLE.method_10977(class_124.field_1063))
                )
                .method_10852(class_2561.method_43470(" Level Up!").method_27696(PLAIN_ITEM_NAME_STYLE))
        }

        val style = getIvVitaminStyle() ?: return null
        // Example: "Special Attack Level Up!" minus the prefix "Special Attack" leaves " Level
        // Up!". If displayName did not start with statName, removePrefix would return it unchanged
        // and the whole name would follow the colored label.
        val suffix = displayName.removePrefix(style.statName)
        return class_2561.method_43470("")
            .method_27696(PLAIN_ITEM_NAME_STYLE)
            .method_10852(
                class_2561.method_43470(style.statName)
                    .method_27696(PLAIN_ITEM_NAME_STYLE.method_27703(style.textColor))
            )
            .method_10852(class_2561.method_43470(suffix).method_27696(PLAIN_ITEM_NAME_STYLE))
    }

    /**
     * Chooses one of three cases: the random token, a styled single-stat token, or the plain
     * description field for everything else.
     */
    fun descriptionComponent(): class_2561 {
        if (this == IV_RANDOM_LEVEL_UP) {
            return class_2561.method_43470("Gives a ")
                .method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470("Random").method_27696(class_2583.field_24360.method_10977(class_124.field_1063)))
                .method_10852(class_2561.method_43470(" Level Up! Item").method_27692(class_124.field_1080))
        }

        // Entries without a style, IV_MAX_ALL among them, show their description string as it
        // stands.
        val style = getIvVitaminStyle() ?: return class_2561.method_43470(description).method_27692(class_124.field_1080)
        // Rebuilds the same sentence as the IV descriptions so that only the stat label takes the
        // stat's color; the description field itself goes unused here.
        return class_2561.method_43470("Maxes ")
            .method_27692(class_124.field_1080)
            .method_10852(class_2561.method_43470(style.statName).method_27696(class_2583.field_24360.method_27703(style.textColor)))
            .method_10852(class_2561.method_43470(" IV of Pokemon").method_27692(class_124.field_1080))
    }

    /**
     * amount becomes the stack size. Any entry accepts a target tier, not only the upgraders.
     */
    fun createItem(amount: Int = 1, raidDenUpgradeTargetTier: RaidTier? = null): class_1799 {
        val customData = class_2487()
        // fromCustomData matches on this same enum name.
        customData.method_10582(CUSTOM_DATA_KEY, this.name)
        if (raidDenUpgradeTargetTier != null) {
            // The tier goes into the custom data alongside the type as whatever code
            // RaidDenUpgradeTiers.code returns.
            customData.method_10582("RaidDenUpgradeTier", RaidDenUpgradeTiers.code(raidDenUpgradeTargetTier))
        }

        val lore = mutableListOf<class_2561>()
        // Non-ALPHA lore starts with the red header and a blank line, then the description.
        if (this != ALPHA) {
            lore.add(class_2561.method_43470("One time use").method_27696(class_2583.field_24360.method_10977(class_124.field_1061)))
            lore.add(class_2561.method_43470(""))
        }
        lore.add(descriptionComponent())
        // sourceTier is null when no target was given or when requiredSourceTier yields none. In
        // either case no upgrade line is added. The repeated null check on the target lets it be
        // used as non-null below.
        val sourceTier = raidDenUpgradeTargetTier?.let(RaidDenUpgradeTiers::requiredSourceTier)
        if (raidDenUpgradeTargetTier != null && sourceTier != null) {
            lore.add(
                class_2561.method_43470(
                    "Upgrades Tier ${RaidDenUpgradeTiers.number(sourceTier)} -> Tier ${RaidDenUpgradeTiers.number(raidDenUpgradeTargetTier)}"
                ).method_27692(RaidDenUpgradeTiers.color(raidDenUpgradeTargetTier))
            )
        }

        // Uses the special name when itemNameComponent supplies one; otherwise displayName in a
        // fixed color.
        return ItemBuilder(class_1802.field_8407)
            .setCustomData(class_9279.method_57456(customData))
            .setCustomName(itemNameComponent() ?: class_2561.method_43470(displayName).method_27696(class_2583.field_24360.method_10978(false).method_10977(class_124.field_1054)))
            .addLore(*lore.toTypedArray())
            .setAmount(amount)
            .build()
    }

    /**
     * Example: RAID_DEN_DISTANT_JOINING gives [crdbroadcasts.request, crdbroadcasts.invite], and
     * SHINY gives an empty list.
     */
    val luckPermsPermissions: List<String> = listOfNotNull(luckPermsPermission) + additionalLuckPermsPermissions

    companion object {
        const val CUSTOM_DATA_KEY = "CommandTokenType"
        /**
         * Shared base style for the name parts; every colored or formatted variant is derived from
         * it.
         */
        private val PLAIN_ITEM_NAME_STYLE = class_2583.field_24360.method_10978(false)

        // Stat label and RGB color used when rendering the IV token names and descriptions
        private val IV_VITAMIN_STYLES = mapOf(
            IV_HP to IvVitaminStyle("HP", 0x8BDD8B),
            IV_ATTACK to IvVitaminStyle("Attack", 0xEE8F91),
            IV_DEFENCE to IvVitaminStyle("Defense", 0xD7DF63),
            IV_SPECIAL_ATTACK to IvVitaminStyle("Special Attack", 0xEDAE73),
            IV_SPECIAL_DEFENCE to IvVitaminStyle("Special Defense", 0xEABF5B),
            IV_SPEED to IvVitaminStyle("Speed", 0x8BDDDD)
        )

        /**
         * Lists only the six single-stat entries, so a random pick never returns IV_MAX_ALL or
         * IV_RANDOM_LEVEL_UP itself.
         */
        private val RANDOM_LEVEL_UP_TOKEN_TYPES = listOf(
            IV_HP,
            IV_ATTACK,
            IV_DEFENCE,
            IV_SPECIAL_ATTACK,
            IV_SPECIAL_DEFENCE,
            IV_SPEED
        )

        /**
         * A linked map keeps insertion order, so supportedIvStatKeys lists hp, atk, def, spa, spd,
         * spe in that order.
         */
        private val IV_STAT_KEY_TO_STAT = linkedMapOf(
            "hp" to Stats.HP,
            "atk" to Stats.ATTACK,
            "def" to Stats.DEFENCE,
            "spa" to Stats.SPECIAL_ATTACK,
            "spd" to Stats.SPECIAL_DEFENCE,
            "spe" to Stats.SPEED
        )

        fun fromCustomData(customData: class_9279): CommandTokenType? {
            val tag = customData.method_57461()
            // Items without the key, such as ordinary stacks, are not tokens and yield null.
            if (!tag.method_10545(CUSTOM_DATA_KEY)) return null
            val typeName = tag.method_10558(CUSTOM_DATA_KEY)
            // An unknown or stale name gives null instead of throwing, unlike valueOf.
            return entries.find { it.name == typeName }
        }

        /**
         * Exact, case-sensitive lookup; any other key gives null.
         */
        fun ivStatFromKey(key: String): Stats? = IV_STAT_KEY_TO_STAT[key]

        fun supportedIvStatKeys(): Set<String> = IV_STAT_KEY_TO_STAT.keys

        fun randomLevelUpType(random: class_5819): CommandTokenType {
            // Picks one of the six stat entries by an index drawn from random, with the list size
            // as the bound.
            return RANDOM_LEVEL_UP_TOKEN_TYPES[random.method_43048(RANDOM_LEVEL_UP_TOKEN_TYPES.size)]
        }
    }
}
