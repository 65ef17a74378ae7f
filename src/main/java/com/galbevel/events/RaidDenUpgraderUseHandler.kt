/*
 * Registers a Fabric block-use callback that lets an upgrader token replace the boss of a Raid Den
 * crystal with one of a higher tier. The callback resolves the token type, requires one of three
 * upgrader types aimed at a RaidCrystalBlock, returns early on the field_9236 side and then hands
 * off to upgradeDen. upgradeDen first lets an uninitialised upgrader record its data and end the
 * use there; otherwise it checks the current boss, active state and busy state, derives the target
 * tier either from growth XP state or from fixed target data, rolls a boss, and lets SET_RAID_BOSS
 * listeners replace or cancel it. The crystal's boss and block properties are written before the
 * stack's method_7934(1) is called, and every refusal goes through reject.
 */
package com.galbevel.events

import com.galbevel.item.ShopCommandTokenItem
import com.galbevel.tokens.CommandTokenType
import com.galbevel.tokens.GrowthRaidDenUpgrader
import com.galbevel.tokens.RaidDenUpgradeTiers
import com.galbevel.tokens.RaidDenUpgraderItemData
import com.necro.raid.dens.common.blocks.block.RaidCrystalBlock
import com.necro.raid.dens.common.blocks.entity.RaidCrystalBlockEntity
import com.necro.raid.dens.common.data.raid.RaidBoss
import com.necro.raid.dens.common.data.raid.RaidTier
import com.necro.raid.dens.common.data.raid.RaidType
import com.necro.raid.dens.common.events.RaidEvents
import com.necro.raid.dens.common.events.SetRaidBossEvent
import com.necro.raid.dens.common.raids.helpers.RaidRegionHelper
import com.necro.raid.dens.common.registry.RaidRegistry
import net.fabricmc.fabric.api.event.player.UseBlockCallback
import net.minecraft.class_124
import net.minecraft.class_1269
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_2680
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_9334

object RaidDenUpgraderUseHandler {
    /**
     * Only these three types reach the block checks; all other tokens fall through with
     * field_5811.
     */
    private val RAID_DEN_UPGRADER_TOKEN_TYPES = setOf(
        CommandTokenType.RAID_DEN_UPGRADER_PRESERVE_TYPE,
        CommandTokenType.RAID_DEN_UPGRADER_ANY_TYPE,
        CommandTokenType.RAID_DEN_UPGRADER_GROWTH
    )

    fun register() {
        UseBlockCallback.EVENT.register { player, world, hand, hitResult ->
            val stack = player.method_5998(hand)
            val tokenType = resolveTokenType(stack) ?: return@register class_1269.field_5811
            if (tokenType !in RAID_DEN_UPGRADER_TOKEN_TYPES) return@register class_1269.field_5811

            val pos = hitResult.method_17777()
            val blockState = world.method_8320(pos)
            // Non-crystal blocks fall through before the side check, so other block interactions
            // are untouched by held upgraders.
            if (blockState.method_26204() !is RaidCrystalBlock) return@register class_1269.field_5811

            if (world.field_9236) return@register class_1269.field_5812

            val serverPlayer = player as? class_3222 ?: return@register class_1269.field_5811
            // A crystal block whose block entity is not a RaidCrystalBlockEntity is refused rather
            // than passed through.
            val raidCrystal = world.method_8321(pos) as? RaidCrystalBlockEntity
                ?: return@register reject(serverPlayer, "This Raid Den crystal is missing its raid data.")

            upgradeDen(serverPlayer, world, blockState, raidCrystal, stack, tokenType)
        }
    }

    private fun upgradeDen(
        player: class_3222,
        world: class_1937,
        blockState: class_2680,
        raidCrystal: RaidCrystalBlockEntity,
        stack: class_1799,
        tokenType: CommandTokenType
    ): class_1269 {
        // A freshly assigned upgrader consumes this use without upgrading the den.
        initializeMissingUpgrader(player, world, stack, tokenType)?.let { return it }

        // A crystal with no boss is refused even though the upgrader is already initialised at
        // this point.
        val currentBoss = raidCrystal.raidBoss
            ?: return reject(player, "This Raid Den has no Raid Boss to upgrade.")

        if (!raidCrystal.isActive(blockState)) {
            return reject(player, "This Raid Den is not active.")
        }
        // Any open, in-progress, occupied or region-bound raid blocks the upgrade; see isRaidBusy.
        if (isRaidBusy(raidCrystal)) {
            return reject(player, "This Raid Den cannot be upgraded while a raid is active or open.")
        }

        // Both vals are assigned exactly once in each branch below, which Kotlin checks before
        // they are read.
        val nextTier: RaidTier
        val preserveType: Boolean
        if (tokenType == CommandTokenType.RAID_DEN_UPGRADER_GROWTH) {
            val growthState = GrowthRaidDenUpgrader.readState(stack)
                ?: return reject(player, "This Raid Den Upgrader is missing valid growth data.")
            val growthTier = GrowthRaidDenUpgrader.currentTier(growthState)
            // The lowest RaidTier means the growth upgrader has not levelled yet and cannot
            // upgrade anything.
            if (growthTier == RaidTier.values().first()) {
                return reject(player, "This Raid Den Upgrader needs more XP before it can upgrade Raid Dens.")
            }
            // A growth upgrader jumps any strictly lower den straight to its own tier: at growth
            // Tier 3 (ordinal 2), Tier 1 and Tier 2 dens both become Tier 3, while Tier 3 or
            // higher dens are refused.
            if (currentBoss.tier.ordinal >= growthTier.ordinal) {
                return reject(player, "Tier ${tierNumber(growthTier)} Upgraders only work on lower-tier Raid Dens")
            }
            nextTier = growthTier
            // Growth upgrades never try to keep the den's current type.
            preserveType = false
        } else {
            nextTier = RaidDenUpgraderItemData.targetUpgradeTier(stack)
                ?: return reject(player, "This Raid Den Upgrader is missing valid target tier data.")
            // Fixed upgraders need the den to be exactly the tier requiredSourceTier returns for
            // the target; a null mapping is treated as bad item data.
            val requiredSourceTier = RaidDenUpgradeTiers.requiredSourceTier(nextTier)
                ?: return reject(player, "This Raid Den Upgrader has invalid target tier data.")
            if (currentBoss.tier != requiredSourceTier) {
                return reject(
                    player,
                    "Tier ${tierNumber(nextTier)} Upgraders only work on Tier ${tierNumber(requiredSourceTier)} Raid Dens"
                )
            }
            // ANY_TYPE sets false here, so only PRESERVE_TYPE makes selectBoss try the current
            // type first.
            preserveType = tokenType == CommandTokenType.RAID_DEN_UPGRADER_PRESERVE_TYPE
        }

        val nextBoss = selectBoss(world, currentBoss, nextTier, preserveType)
            ?: return reject(player, "No Raid Boss was found for Tier ${tierNumber(nextTier)}.")

        // Listeners may swap the boss or clear it; a cleared boss cancels the upgrade, and all
        // later writes use finalBoss rather than nextTier.
        val event = SetRaidBossEvent(nextBoss)
        RaidEvents.SET_RAID_BOSS.emit(event)
        val finalBoss = event.raidBoss
            ?: return reject(player, "The Raid Den upgrade was cancelled.")

        raidCrystal.setRaidBoss(finalBoss.id, world.method_8510())
        // The block's tier, type and active properties are rewritten from finalBoss so they match
        // the stored boss.
        world.method_8652(
            raidCrystal.method_11016(),
            blockState
                .method_11657(RaidCrystalBlock.RAID_TIER, finalBoss.tier)
                .method_11657(RaidCrystalBlock.RAID_TYPE, finalBoss.type)
                .method_11657(RaidCrystalBlock.ACTIVE, true),
            2
        )
        // Reached only after every check and write has succeeded, so any refusal above leaves the
        // stack unchanged.
        stack.method_7934(1)

        player.method_7353(
            class_2561.method_43470(
                "Raid Den upgraded to Tier ${tierNumber(finalBoss.tier)} (${finalBoss.type.method_15434()}).",
            ).method_27692(class_124.field_1060),
            true
        )
        return class_1269.field_5812
    }

    /**
     * With preserveType, a roll restricted to the current type is tried first; if it yields
     * nothing, an unrestricted roll at the same tier is used, and null comes back if both fail or
     * the registry has no boss for the id.
     */
    private fun selectBoss(world: class_1937, currentBoss: RaidBoss, nextTier: RaidTier, preserveType: Boolean): RaidBoss? {
        val preferredBossId = if (preserveType) rollBoss(world, nextTier, currentBoss.type) else null
        val nextBossId = preferredBossId ?: rollBoss(world, nextTier, null) ?: return null
        return RaidRegistry.getRaidBoss(nextBossId)
    }

    /**
     * Rolls with the world's field_9229 and a null final filter, passing the type only when one is
     * given.
     */
    private fun rollBoss(world: class_1937, tier: RaidTier, type: RaidType?): class_2960? {
        return RaidRegistry.getRandomRaidBoss(world.field_9229, world, tier, type, null)
    }

    /**
     * True if any one of the four conditions holds; a crystal with a registered region counts as
     * busy even with no players.
     */
    private fun isRaidBusy(raidCrystal: RaidCrystalBlockEntity): Boolean {
        return raidCrystal.isOpen || raidCrystal.isInProgress || raidCrystal.playerCount > 0 ||
            RaidRegionHelper.getRegion(raidCrystal.uuid) != null
    }

    /**
     * Converts the zero-based ordinal for messages: ordinal 0 prints as Tier 1.
     */
    private fun tierNumber(tier: RaidTier): Int {
        return tier.ordinal + 1
    }

    /**
     * Shared refusal path: sends the message with field_1061 and always returns field_5814.
     */
    private fun reject(player: class_3222, message: String): class_1269 {
        player.method_7353(
            class_2561.method_43470(message).method_27692(class_124.field_1061),
            true
        )
        return class_1269.field_5814
    }

    /**
     * Returns null when the upgrader data already exists, so upgradeDen continues; otherwise it
     * reports the assignment and ends this use with field_5812.
     */
    private fun initializeMissingUpgrader(
        player: class_3222,
        world: class_1937,
        stack: class_1799,
        tokenType: CommandTokenType
    ): class_1269? {
        val initialization = RaidDenUpgraderItemData.initializeIfMissing(stack, tokenType, world, player)
            ?: return null

        player.method_7353(initializationMessage(initialization), true)
        return class_1269.field_5812
    }

    /**
     * FIXED_TARGET with no target tier gives a plain message; with a target it prints the source
     * tier when one exists, e.g. "Tier 2 -> Tier 3", else only the target tier.
     */
    private fun initializationMessage(
        initialization: RaidDenUpgraderItemData.Initialization
    ): class_2561 {
        return when (initialization.kind) {
            RaidDenUpgraderItemData.InitializationKind.FIXED_TARGET -> {
                val targetTier = initialization.targetTier
                if (targetTier == null) {
                    class_2561.method_43470("Raid Den Upgrader assigned.")
                        .method_27692(class_124.field_1060)
                } else {
                    val sourceTier = RaidDenUpgradeTiers.requiredSourceTier(targetTier)
                    val sourcePrefix = sourceTier?.let { "Tier ${tierNumber(it)} -> " } ?: ""
                    class_2561.method_43470("Raid Den Upgrader assigned: $sourcePrefix" +
                        "Tier ${tierNumber(targetTier)}.")
                        .method_27692(class_124.field_1060)
                }
            }
            RaidDenUpgraderItemData.InitializationKind.GROWTH_STATE -> {
                class_2561.method_43470("Growth Raid Den Upgrader initialized at Tier 1.")
                    .method_27692(class_124.field_1060)
            }
        }
    }

    /**
     * Same lookup as the Pokémon token handler: the item class first, then CUSTOM_DATA_KEY inside
     * the field_49628 component.
     */
    private fun resolveTokenType(stack: class_1799): CommandTokenType? {
        val item = stack.method_7909()
        if (item is ShopCommandTokenItem) {
            return item.tokenType
        }

        if (!stack.method_57826(class_9334.field_49628)) return null
        val customData = stack.method_57824(class_9334.field_49628) ?: return null
        if (!customData.method_57450(CommandTokenType.CUSTOM_DATA_KEY)) return null
        return CommandTokenType.fromCustomData(customData)
    }
}
