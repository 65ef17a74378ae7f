/*
 * Defines the item class behind each command token, and what a right-click and a tooltip do for
 * it. On use, the token type picks a branch: the Alpha Flute goes to its own service, permission
 * tokens add missing LuckPerms nodes, claim vouchers raise Open Parties and Claims bonus chunks by
 * the amount in BONUS_CLAIMS, and the random level-up token hands over another token. Each branch
 * reports whether the token was used, and one token is spent only then. Tooltips read the stack
 * data written by GrowthRaidDenUpgrader, RaidDenUpgraderItemData and the alpha services.
 */
package com.galbevel.item

import com.cobblemon.mod.common.util.giveOrDropItemStack
import com.galbevel.tokens.CommandTokenType
import com.galbevel.tokens.GrowthRaidDenUpgrader
import com.galbevel.tokens.GrowthRaidDenUpgraderConfig
import com.galbevel.tokens.RaidDenUpgradeTiers
import com.galbevel.tokens.RaidDenUpgraderItemData
import com.galbevel.tokens.alpha.AlphaEssenceService
import com.galbevel.tokens.alpha.AlphaFluteService
import net.fabricmc.loader.api.FabricLoader
import net.luckperms.api.LuckPermsProvider
import net.luckperms.api.node.Node
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_3222
import xaero.pac.common.server.api.OpenPACServerAPI
import xaero.pac.common.server.player.config.api.v2.IPlayerConfigAPI
import xaero.pac.common.server.player.config.api.v2.PlayerConfigOptions

/** The registered item of one command token type. */
class ShopCommandTokenItem(val tokenType: CommandTokenType, properties: class_1792.class_1793) : class_1792(properties) {

    /**
     * Right-click in the air plays the Alpha Flute and redeems permission tokens, land vouchers
     * and the random level-up token. A refused use keeps the token; other types do nothing here.
     */
    override fun method_7836(world: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
        val stack = player.method_5998(hand)
        // The flute is handled before the side and player checks, so its service gets every call
        // and its result is returned as is; this method never spends a flute.
        if (tokenType == CommandTokenType.ALPHA_FLUTE) return AlphaFluteService.use(world, player, stack)
        // The helpers below need a class_3222, so for any other player, or when the world flag is
        // set, the stack comes back untouched.
        if (world.field_9236 || player !is class_3222) return class_1271.method_22430(stack)
        // The branches are tried in order: a type with LuckPerms permissions goes to
        // grantPermissions even if BONUS_CLAIMS also lists it.
        val used = when {
            tokenType.luckPermsPermissions.isNotEmpty() -> grantPermissions(player)
            tokenType in BONUS_CLAIMS -> addBonusClaims(player, BONUS_CLAIMS.getValue(tokenType))
            tokenType == CommandTokenType.IV_RANDOM_LEVEL_UP -> {
                // The reward type is rolled from the world's random source, and this branch always
                // counts as used.
                val reward = CommandTokenItems.stackFor(CommandTokenType.randomLevelUpType(world.field_9229))
                val name = reward.method_7964().string
                player.giveOrDropItemStack(reward)
                tell(player, "You received $name", class_124.field_1060)
                true
            }
            else -> return class_1271.method_22430(stack)
        }
        // A false result from a helper keeps the token, so a player who already has the unlock or
        // whose claim change fails does not lose it.
        if (!used) return class_1271.method_22431(stack)
        stack.method_7934(1)
        return class_1271.method_22428(stack)
    }

    private fun grantPermissions(player: class_3222): Boolean {
        // LuckPermsProvider.get throws IllegalStateException while LuckPerms is not loaded; that
        // case refuses the token instead of crashing the use.
        val luckPerms = try {
            LuckPermsProvider.get()
        } catch (exception: IllegalStateException) {
            tell(player, "LuckPerms is not available, so ${tokenType.displayName} cannot be used.", class_124.field_1061)
            return false
        }
        // A user that is not cached is loaded, and join blocks until the load completes, so the
        // permission check below always has a user to read.
        val user = luckPerms.userManager.getUser(player.method_5667())
            ?: luckPerms.userManager.loadUser(player.method_5667()).join()
        // Only the nodes the player lacks are added. For example, with two permissions of which
        // the player holds one, only the other is added and the token is spent; with both held,
        // the token is refused.
        val missing = tokenType.luckPermsPermissions.filterNot { user.cachedData.permissionData.checkPermission(it).asBoolean() }
        if (missing.isEmpty()) {
            tell(player, "You already have ${tokenType.displayName}.", class_124.field_1061)
            return false
        }
        missing.forEach { user.data().add(Node.builder(it).build()) }
        // Nodes added through data() are saved back through the user manager so the unlock
        // outlasts the session.
        luckPerms.userManager.saveUser(user)
        tell(player, "${tokenType.displayName} unlocked.", class_124.field_1060)
        return true
    }

    private fun addBonusClaims(player: class_3222, amount: Int): Boolean {
        // The mod is checked before any Open Parties and Claims class is touched, so the API calls
        // below run only when that mod is present.
        if (!FabricLoader.getInstance().isModLoaded(OPEN_PARTIES_AND_CLAIMS)) {
            tell(player, "Open Parties and Claims is not available, so this voucher cannot be used.", class_124.field_1061)
            return false
        }
        val config = OpenPACServerAPI.get(player.field_13995).playerConfigs.getLoadedConfig(player.method_5667())
        // The voucher adds to the effective value: 30 bonus chunks and a 100 voucher give 130, and
        // the message reads "Added 100 bonus claim chunks (130 in total)".
        val bonus = config.getEffective(PlayerConfigOptions.BONUS_CHUNK_CLAIMS) + amount
        // Any set result other than SUCCESS refuses the voucher and keeps it.
        if (config.tryToSet(PlayerConfigOptions.BONUS_CHUNK_CLAIMS, bonus) != IPlayerConfigAPI.SetResult.SUCCESS) {
            tell(player, "Your bonus claim chunks could not be changed.", class_124.field_1061)
            return false
        }
        tell(player, "Added $amount bonus claim chunks ($bonus in total).", class_124.field_1060)
        return true
    }

    private fun tell(player: class_3222, message: String, color: class_124) {
        player.method_7353(class_2561.method_43470(message).method_27692(color), true)
    }

    override fun method_7851(stack: class_1799, context: class_1792.class_9635, tooltip: MutableList<class_2561>, type: class_1836) {
        // Alpha Essence is the one type without the one-time-use line.
        if (tokenType != CommandTokenType.ALPHA) {
            tooltip.add(class_2561.method_43470("One time use").method_27692(class_124.field_1061))
        }
        tooltip.add(tokenType.descriptionComponent())
        if (tokenType == CommandTokenType.ALPHA_FLUTE) {
            AlphaFluteService.appendTooltip(stack, tooltip)
        } else if (tokenType == CommandTokenType.ALPHA) {
            AlphaEssenceService.appendTooltip(stack, tooltip)
        } else if (tokenType == CommandTokenType.RAID_DEN_UPGRADER_GROWTH) {
            // A growth upgrader without valid state shows only its description; the same null case
            // applies to the fixed upgraders below.
            val state = GrowthRaidDenUpgrader.readState(stack) ?: return
            val cfg = GrowthRaidDenUpgraderConfig.get()
            val tier = cfg.tierForXp(state.xp)
            // With the default thresholds, 350 XP is Tier 3 and the next tier needs 600, so the
            // line reads "Tier 3 - 350/600 XP"; at the last tier there is no next one and "(max)"
            // is shown.
            val progress = cfg.nextTier(tier)?.let { "${state.xp}/${cfg.thresholdFor(it)} XP" } ?: "${state.xp} XP (max)"
            tooltip.add(class_2561.method_43470("Tier ${RaidDenUpgradeTiers.number(tier)} - $progress").method_27692(RaidDenUpgradeTiers.color(tier)))
            tooltip.add(class_2561.method_43470("Mode: ${state.mode.displayName}").method_27692(class_124.field_1080))
        } else if (tokenType == CommandTokenType.RAID_DEN_UPGRADER_PRESERVE_TYPE || tokenType == CommandTokenType.RAID_DEN_UPGRADER_ANY_TYPE) {
            val target = RaidDenUpgraderItemData.targetUpgradeTier(stack) ?: return
            // The source is the tier just below the target, so a Tier 4 target shows "Upgrades
            // Tier 3 -> Tier 4"; a first-tier target has no source and adds no line.
            val source = RaidDenUpgradeTiers.requiredSourceTier(target) ?: return
            tooltip.add(
                class_2561.method_43470("Upgrades Tier ${RaidDenUpgradeTiers.number(source)} -> Tier ${RaidDenUpgradeTiers.number(target)}")
                    .method_27692(RaidDenUpgradeTiers.color(target))
            )
        }
    }

    private companion object {
        const val OPEN_PARTIES_AND_CLAIMS = "openpartiesandclaims"
        /**
         * Voucher types and the number of bonus chunks each adds; method_7836 uses membership in
         * this map to choose the claim branch.
         */
        val BONUS_CLAIMS = mapOf(
            CommandTokenType.PAC_BONUS_CLAIMS_50 to 50,
            CommandTokenType.PAC_BONUS_CLAIMS_100 to 100,
            CommandTokenType.PAC_BONUS_CLAIMS_200 to 200
        )
    }
}
