/*
 * Keeps the weights for rolling a fixed upgrader's target tier, one per target tier. load reads
 * them from JSON, or uses defaultWeights on any exception, and roll draws a tier in proportion to
 * its weight.
 */
package com.galbevel.tokens

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.meltato.config.MeltaToConfigPaths
import com.necro.raid.dens.common.data.raid.RaidTier
import net.minecraft.class_5819
import org.slf4j.LoggerFactory

/** Weights for the target tier a fixed upgrader without a tier rolls on first use. */
object RaidDenUpgraderRandomTierConfig {
    private val log = LoggerFactory.getLogger("commandtokens/raid_den_upgrader_random_tier")
    private val gson = GsonBuilder().setPrettyPrinting().create()
    val defaultWeights: Map<RaidTier, Int> = RaidDenUpgradeTiers.targetTiers
        .zip(listOf(40, 25, 15, 10, 7, 3)).toMap()

    @Volatile
    private var weights: Map<RaidTier, Int> = defaultWeights

    fun load(): Map<RaidTier, Int> {
        val path = MeltaToConfigPaths.featureFile("tokens", "commandtokens", "raid_den_upgrader_random_tier.json")
        weights = try {
            fromJson(MeltaToConfigPaths.readJson(path) {
                gson.toJson(JsonObject().apply {
                    add("weights", JsonObject().apply {
                        defaultWeights.forEach { (tier, weight) -> addProperty(RaidDenUpgradeTiers.code(tier), weight) }
                    })
                })
            })
        } catch (exception: Exception) {
            log.warn("Failed to read {}; using default random tier weights.", path, exception)
            defaultWeights
        }
        return weights
    }

    /** Negative weights count as 0; a table with no positive weight falls back to the defaults. */
    fun fromJson(root: JsonObject): Map<RaidTier, Int> {
        // A tier missing from "weights" reads as 0. For example, a table with a single entry of 5
        // for one tier always rolls that tier.
        val obj = root.getAsJsonObject("weights") ?: return defaultWeights
        val read = RaidDenUpgradeTiers.targetTiers.associateWith { tier ->
            (obj.get(RaidDenUpgradeTiers.code(tier))?.asInt ?: 0).coerceAtLeast(0)
        }
        return if (read.values.sum() > 0) read else defaultWeights
    }

    fun roll(random: class_5819): RaidTier {
        // The roll walks the weights, subtracting each one until the remainder falls below a
        // weight. With the defaults (sum 100), a roll of 70 passes 40, then 25, leaving 5, which
        // is below 15, so the third target tier wins.
        var roll = random.method_43048(weights.values.sum())
        for ((tier, weight) in weights) {
            if (roll < weight) return tier
            roll -= weight
        }
        return weights.keys.last()
    }
}
