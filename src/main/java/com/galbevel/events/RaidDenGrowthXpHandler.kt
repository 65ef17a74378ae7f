/*
 * Grants XP to a Growth Raid Den Upgrader item that a player carries, in response to raid wins,
 * catches, egg hatches and wild battle victories. register subscribes a listener to each of these
 * events. Each listener reads the config, builds a list of named XP amounts and passes it to
 * awardStackedXp, except raid wins, which go straight to awardXp. awardXpDetailed finds the first
 * upgrader stack in the player's hands or inventory that is below the last tier, adds the capped
 * XP, writes the new state back onto that stack and reports progress.
 */
package com.galbevel.events

import com.cobblemon.mod.common.api.battles.model.actor.ActorType
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.util.getPlayer
import com.galbevel.item.ShopCommandTokenItem
import com.galbevel.tokens.CommandTokenType
import com.galbevel.tokens.GrowthRaidDenUpgrader
import com.galbevel.tokens.GrowthRaidDenUpgraderConfig
import com.galbevel.tokens.RaidDenUpgradeTiers
import com.necro.raid.dens.common.events.RaidEvents
import java.util.Collections
import java.util.IdentityHashMap
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_9334

object RaidDenGrowthXpHandler {

    fun register() {
        // Lost raids award nothing; the amount comes from the config for the boss tier, and the
        // tier number goes into the source text.
        RaidEvents.RAID_END.subscribe { event ->
            if (!event.isWin) return@subscribe
            val cfg = GrowthRaidDenUpgraderConfig.get()
            val tier = event.raidBoss().tier
            awardXp(event.player(), cfg.raidWinXpFor(tier), "Tier ${RaidDenUpgradeTiers.number(tier)} raid win")
        }

        CobblemonEvents.POKEMON_CAPTURED.subscribe { event ->
            val cfg = GrowthRaidDenUpgraderConfig.get()
            val shiny = event.pokemon.shiny
            // Legendary status is decided only by the species id set at the end of this object.
            val legendaryCatch = isLegendaryRewardPokemon(event.pokemon)
            // Shiny and legendary each add their own entry, and the plain catch amount applies
            // only when neither holds; e.g. a shiny legendary gives (shinyCatchXp +
            // legendaryCatchXp) x3.
            val rewards = buildList {
                if (shiny) add("shiny catch" to cfg.shinyCatchXp)
                if (legendaryCatch) add("legendary/mythical catch" to cfg.legendaryCatchXp)
                if (!shiny && !legendaryCatch) add("Pokemon catch" to cfg.catchPokemonXp)
            }
            // A shiny legendary catch triples the combined reward.
            awardStackedXp(event.player, rewards, if (shiny && legendaryCatch) 3 else 1)
        }

        CobblemonEvents.HATCH_EGG_POST.subscribe { event ->
            val cfg = GrowthRaidDenUpgraderConfig.get()
            val rewards = buildList {
                // Exactly one entry: a shiny hatch uses shinyHatchXp instead of eggHatchXp, not in
                // addition to it.
                if (event.pokemon.shiny) add("shiny hatch" to cfg.shinyHatchXp) else add("egg hatch" to cfg.eggHatchXp)
            }
            awardStackedXp(event.player, rewards)
        }

        CobblemonEvents.BATTLE_VICTORY.subscribe { event ->
            if (!event.battle.isPvW || event.wasWildCapture) return@subscribe
            val defeatedWildPokemon = event.losers
                .asSequence()
                .filter { loser -> loser.type == ActorType.WILD }
                .flatMap { actor -> actor.pokemonList.asSequence() }
                .map { it.originalPokemon }
                .toList()
            // A shiny legendary is counted in both the shiny and legendary totals, while the
            // regular count excludes anything shiny or legendary.
            val defeatedShiny = defeatedWildPokemon.count { it.shiny }
            val defeatedLegendary = defeatedWildPokemon.count { isLegendaryRewardPokemon(it) }
            val defeatedRegular = defeatedWildPokemon.count { !it.shiny && !isLegendaryRewardPokemon(it) }
            val cfg = GrowthRaidDenUpgraderConfig.get()
            val rewards = buildList {
                // Each amount is the per-defeat config value times the count, capped at
                // Int.MAX_VALUE; e.g. 3 regular defeats at 10 XP give the entry "3 wild Pokemon
                // defeats" worth 30.
                if (defeatedRegular > 0) add(countedSource(defeatedRegular, "wild Pokemon defeat", "wild Pokemon defeats") to multiplyXp(cfg.defeatPokemonXp, defeatedRegular))
                if (defeatedShiny > 0) add(countedSource(defeatedShiny, "wild shiny defeat", "wild shiny defeats") to multiplyXp(cfg.shinyDefeatXp, defeatedShiny))
                if (defeatedLegendary > 0) add(countedSource(defeatedLegendary, "wild legendary/mythical defeat", "wild legendary/mythical defeats") to multiplyXp(cfg.legendaryDefeatXp, defeatedLegendary))
            }
            // Empty when no wild loser had any Pokemon.
            if (rewards.isEmpty()) return@subscribe

            // Each distinct player UUID on the winning player actors gets the full reward list;
            // UUIDs for which getPlayer returns null are dropped.
            event.winners
                .asSequence()
                .filter { winner -> winner.type == ActorType.PLAYER }
                .flatMap { actor -> actor.playerUUIDs.asSequence() }
                .distinct()
                .mapNotNull { it.getPlayer() }
                .forEach { player ->
                    awardStackedXp(player, rewards)
                }
        }

        SyvaVikGrowthIntegration.register()
    }

    /**
     * Wrapper that always notifies the player and reduces the detailed result to its success flag.
     */
    fun awardXp(
        player: class_3222,
        amount: Int,
        source: String,
    ): Boolean = awardXpDetailed(player, amount, source).success

    /**
     * Reports failure as a result with a reason instead of throwing; notifyPlayer controls only
     * the message, not whether XP is written.
     */
    fun awardXpDetailed(
        player: class_3222,
        amount: Int,
        source: String,
        notifyPlayer: Boolean = true,
    ): AwardResult {
        if (amount <= 0) {
            return AwardResult(false, "XP amount must be positive.")
        }
        // Only the first eligible stack receives XP, even when the player carries several
        // upgraders.
        val stack = firstEligibleGrowthStack(player)
            ?: return AwardResult(false, "${player.method_5477().string} does not have a non-max Growth Raid Den Upgrader in their hands or inventory.")
        val state = GrowthRaidDenUpgrader.readState(stack)
            ?: return AwardResult(false, "${player.method_5477().string}'s Growth Raid Den Upgrader has invalid growth data.")
        val cfg = GrowthRaidDenUpgraderConfig.get()
        val beforeTier = cfg.tierForXp(state.xp)
        // Adds in Long so a large amount cannot overflow before the cap; e.g. xp 950 plus 100 with
        // maxXp 1000 gives 1000, so gained is 50.
        val newXp = (state.xp.toLong() + amount).coerceAtMost(cfg.maxXp()).toInt()
        // Reached when the cap leaves xp unchanged, in which case nothing is written.
        if (newXp <= state.xp) {
            return AwardResult(false, "${player.method_5477().string}'s Growth Raid Den Upgrader is already at max XP.")
        }

        GrowthRaidDenUpgrader.writeState(stack, state.copy(xp = newXp))
        val afterTier = cfg.tierForXp(newXp)
        val gained = newXp - state.xp
        val message = buildString {
            // A tier change reports the new tier; otherwise the message shows progress toward the
            // next tier, leaving it out when nextTier returns null.
            if (afterTier != beforeTier) {
                append("Raid Den Upgrader reached Tier ")
                append(RaidDenUpgradeTiers.number(afterTier))
                append(" (+")
                append(gained)
                append(" XP from ")
                append(source)
                append(").")
            } else {
                val nextTier = cfg.nextTier(afterTier)
                append("Raid Den Upgrader gained +")
                append(gained)
                append(" XP from ")
                append(source)
                nextTier?.let {
                    append(" (")
                    append(newXp)
                    append("/")
                    append(cfg.thresholdFor(it))
                    append(" XP)")
                }
                append(".")
            }
        }
        if (notifyPlayer) {
            player.method_7353(class_2561.method_43470(message).method_27692(class_124.field_1060), true)
        }
        // gained is the increase actually applied after capping, and xp is the stack's new total.
        return AwardResult(true, message, gained, newXp)
    }

    private fun awardStackedXp(
        player: class_3222,
        rewards: List<Pair<String, Int>>,
        multiplier: Int = 1,
    ): Boolean {
        // Non-positive entries are dropped so they add nothing and do not appear in the source
        // text.
        val activeRewards = rewards.filter { (_, amount) -> amount > 0 }
        if (activeRewards.isEmpty()) return false

        // Summed in Long and clamped at each step, so the total saturates at Int.MAX_VALUE instead
        // of wrapping.
        val amount = activeRewards
            .fold(0L) { total, (_, value) -> (total + value).coerceAtMost(Int.MAX_VALUE.toLong()) }
            .toInt()
        val source = activeRewards.joinToString(" + ") { (name, _) -> name }
        // A multiplier below 1 is raised to 1, so it cannot shrink or zero the reward.
        val safeMultiplier = multiplier.coerceAtLeast(1)
        val multipliedAmount = multiplyXp(amount, safeMultiplier)
        // e.g. "shiny catch + legendary/mythical catch x3".
        val multipliedSource = if (safeMultiplier > 1) "$source x$safeMultiplier" else source
        return awardXp(player, multipliedAmount, multipliedSource)
    }

    /**
     * e.g. count 1 gives "wild shiny defeat", count 4 gives "4 wild shiny defeats".
     */
    private fun countedSource(count: Int, singular: String, plural: String): String =
        if (count == 1) singular else "$count $plural"

    private fun multiplyXp(amount: Int, multiplier: Int): Int {
        // A zero result becomes an entry that awardStackedXp later filters out.
        if (amount <= 0 || multiplier <= 0) return 0
        return (amount.toLong() * multiplier).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
    }

    private fun isLegendaryRewardPokemon(pokemon: Pokemon): Boolean {
        // The lowercased showdown id must match an entry of LEGENDARY_CATCH_SPECIES exactly.
        val id = pokemon.species.showdownId().lowercase()
        return id in LEGENDARY_CATCH_SPECIES
    }

    data class AwardResult(
        val success: Boolean,
        val message: String,
        val gained: Int = 0,
        val xp: Int = 0,
    )

    /**
     * Checks the mainHand stack, then the offHand stack, then each entry of field_7547, and
     * returns the first one that consider accepts.
     */
    private fun firstEligibleGrowthStack(player: class_3222): class_1799? {
        // Identity set so the same stack is never checked twice.
        val seen = Collections.newSetFromMap(IdentityHashMap<class_1799, Boolean>())
        val mainHand = player.method_5998(class_1268.field_5808)
        consider(seen, mainHand)?.let { return it }
        val offHand = player.method_5998(class_1268.field_5810)
        consider(seen, offHand)?.let { return it }
        for (stack in player.method_31548().field_7547) {
            consider(seen, stack)?.let { return it }
        }
        return null
    }

    // Returns the stack if it is an unseen Growth upgrader that has not reached the last tier.
    private fun consider(seen: MutableSet<class_1799>, stack: class_1799): class_1799? {
        // Empty stacks are skipped; seen.add returns false for a stack object already checked,
        // such as a held stack that is also in the inventory list.
        if (stack.method_7960() || !seen.add(stack)) return null
        if (!isGrowthStack(stack)) return null
        // A stack whose state cannot be read is treated as ineligible rather than ending the
        // search.
        val state = GrowthRaidDenUpgrader.readState(stack) ?: return null
        val cfg = GrowthRaidDenUpgraderConfig.get()
        // A stack whose xp maps to the last of targetTiers counts as maxed and is skipped, so the
        // search goes on to any other upgrader.
        return if (cfg.tierForXp(state.xp) == RaidDenUpgradeTiers.targetTiers.last()) {
            null
        } else {
            stack
        }
    }

    /**
     * A stack qualifies either as a token item of the Growth type or through custom data that
     * CommandTokenType.fromCustomData maps to that type.
     */
    private fun isGrowthStack(stack: class_1799): Boolean {
        val item = stack.method_7909()
        if (item is ShopCommandTokenItem && item.tokenType == CommandTokenType.RAID_DEN_UPGRADER_GROWTH) {
            return true
        }
        val customData = stack.method_57824(class_9334.field_49628) ?: return false
        return CommandTokenType.fromCustomData(customData) == CommandTokenType.RAID_DEN_UPGRADER_GROWTH
    }

    /**
     * Species ids that count as legendary or mythical for catch and defeat rewards, written in the
     * lowercased showdown id form, e.g. "hooh" and "tapukoko".
     */
    private val LEGENDARY_CATCH_SPECIES = setOf(
        "arceus", "articuno", "azelf", "calyrex", "celebi", "chienpao", "chiyu",
        "cobalion", "cosmoem", "cosmog", "cresselia", "darkrai", "deoxys",
        "dialga", "diancie", "enamorus", "entei", "eternatus", "fezandipiti",
        "genesect", "giratina", "glastrier", "groudon", "heatran", "hooh", "hoopa",
        "jirachi", "keldeo", "koraidon", "kubfu", "kyogre", "kyurem", "landorus",
        "latias", "latios", "lugia", "lunala", "magearna", "manaphy",
        "marshadow", "melmetal", "meloetta", "meltan", "mesprit", "mew", "mewtwo",
        "miraidon", "moltres", "munkidori", "necrozma", "ogerpon", "okidogi",
        "palkia", "pecharunt", "phione", "raikou", "rayquaza", "regice",
        "regidrago", "regieleki", "regigigas", "regirock", "registeel",
        "reshiram", "shaymin", "silvally", "solgaleo", "spectrier", "suicune",
        "tapubulu", "tapufini", "tapukoko", "tapulele", "terapagos", "terrakion",
        "thundurus", "tinglu", "tornadus", "typenull", "urshifu", "uxie",
        "victini", "virizion", "volcanion", "wochien", "xerneas", "yveltal",
        "zacian", "zamazenta", "zapdos", "zarude", "zekrom", "zeraora", "zygarde"
    )
}
