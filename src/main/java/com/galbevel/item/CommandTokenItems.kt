/*
 * Registers one shop token item for every CommandTokenType and builds item stacks for those
 * tokens. register() goes through each enum entry and takes its id path from shopId. It adjusts
 * the item properties, registers the item under the "commandtokens" namespace and stores it in the
 * items map. itemFor and stackFor read that map. Before register() has run, stackFor falls back to
 * the type's own createItem.
 */
package com.galbevel.item

import com.galbevel.tokens.CommandTokenType
import com.galbevel.tokens.RaidDenUpgradeTiers
import com.necro.raid.dens.common.data.raid.RaidTier

import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2378
import net.minecraft.class_2487
import net.minecraft.class_2960
import net.minecraft.class_7923
import net.minecraft.class_9279
import net.minecraft.class_9334

object CommandTokenItems {
    /**
     * Only register() writes to this map, so itemFor returns null for every type until register()
     * runs.
     */
    private val items = mutableMapOf<CommandTokenType, ShopCommandTokenItem>()

    fun register() {
        for (type in CommandTokenType.entries) {
            val path = shopId(type)
            // Only four types get method_7889(1): the growth upgrader, the sell unlock, alpha and
            // alpha flute. All other types keep the default properties. The name component is set
            // only when itemNameComponent() is non-null.
            val properties = class_1792.class_1793()
                .let { if (type == CommandTokenType.RAID_DEN_UPGRADER_GROWTH || type == CommandTokenType.SELL_UNLOCK || type == CommandTokenType.ALPHA || type == CommandTokenType.ALPHA_FLUTE) it.method_7889(1) else it }
                .also { props ->
                    type.itemNameComponent()?.let { props.method_57349(class_9334.field_50239, it) }
                }
            val item = ShopCommandTokenItem(type, properties)
            // The id joins the fixed namespace with the path from shopId. For example, SELL_UNLOCK
            // becomes commandtokens:business_phone.
            class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("commandtokens", path), item)
            items[type] = item
        }
    }

    fun itemFor(type: CommandTokenType): ShopCommandTokenItem? = items[type]

    /**
     * When no item has been stored for the type, both the amount and the tier go unchanged to
     * type.createItem. The map-backed path passes the amount straight into the stack constructor.
     */
    fun stackFor(type: CommandTokenType, amount: Int = 1, raidDenUpgradeTargetTier: RaidTier? = null): class_1799 {
        val item = itemFor(type) ?: return type.createItem(amount, raidDenUpgradeTargetTier)
        val stack = class_1799(item, amount)
        // A null tier adds no component, so the stack carries only its item and amount.
        if (raidDenUpgradeTargetTier != null) {
            val tag = class_2487()
            // The tier is stored as the code from RaidDenUpgradeTiers under the key
            // "RaidDenUpgradeTier", inside a new compound that becomes the stack's component.
            tag.method_10582("RaidDenUpgradeTier", RaidDenUpgradeTiers.code(raidDenUpgradeTargetTier))
            stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag))
        }
        return stack
    }

    private fun shopId(type: CommandTokenType): String {
        // This when is an expression with no else branch. Every enum entry must therefore have its
        // own path here, or the code will not compile.
        return when (type) {
            CommandTokenType.TPA_UNLOCK -> "token_tpa"
            CommandTokenType.FLY_UNLOCK -> "token_fly"
            CommandTokenType.WASTEBIN_UNLOCK -> "token_wastebin"
            CommandTokenType.NICKNAME_COLORS_UNLOCK -> "token_nickname_colors"
            CommandTokenType.NICKNAME_STYLE_UNLOCK -> "token_nickname_style"
            CommandTokenType.BACK_UNLOCK -> "token_back"
            CommandTokenType.TOP_UNLOCK -> "token_top"
            CommandTokenType.HEAL_POKEMON -> "token_healpokemon"
            CommandTokenType.SELL_UNLOCK -> "business_phone"
            CommandTokenType.RAID_DEN_DISTANT_JOINING -> "token_raid_den_distant_joining"
            CommandTokenType.RAID_DEN_ALERT -> "token_raid_den_alert"
            CommandTokenType.RAID_DEN_UPGRADER_PRESERVE_TYPE -> "token_raid_den_upgrader_preserve_type"
            CommandTokenType.RAID_DEN_UPGRADER_ANY_TYPE -> "token_raid_den_upgrader_any_type"
            CommandTokenType.RAID_DEN_UPGRADER_GROWTH -> "token_raid_den_upgrader_growth"
            CommandTokenType.PAC_BONUS_CLAIMS_50 -> "token_pac_bonus_claims_50"
            CommandTokenType.PAC_BONUS_CLAIMS_100 -> "token_pac_bonus_claims_100"
            CommandTokenType.PAC_BONUS_CLAIMS_200 -> "token_pac_bonus_claims_200"
            CommandTokenType.ALPHA -> "token_alpha"
            CommandTokenType.ALPHA_FLUTE -> "token_alpha_flute"
            CommandTokenType.SHINY -> "token_shiny"
            CommandTokenType.IV_MAX_ALL -> "token_iv_max_all"
            CommandTokenType.IV_HP -> "token_iv_hp"
            CommandTokenType.IV_ATTACK -> "token_iv_attack"
            CommandTokenType.IV_DEFENCE -> "token_iv_defence"
            CommandTokenType.IV_SPECIAL_ATTACK -> "token_iv_special_attack"
            CommandTokenType.IV_SPECIAL_DEFENCE -> "token_iv_special_defence"
            CommandTokenType.IV_SPEED -> "token_iv_speed"
            CommandTokenType.IV_RANDOM_LEVEL_UP -> "token_iv_random_level_up"
            CommandTokenType.RIDE_STAMINA -> "token_ride_stamina"
            CommandTokenType.RIDE_RANK_UNLOCK -> "token_ride_rank_unlock"
        }
    }
}
