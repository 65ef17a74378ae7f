package com.syvavik.config

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.syvavik.config.SyvaVikConfig.MAX_RANK_INDEX

object SyvaVikRewardConfig {
    private const val FILE = "rewards.json"
    // Namespace optional, as in "minecraft:diamond" or "diamond"; whether the item exists is
    // only known when the reward is given.
    private val itemIdPattern = Regex("^([a-z0-9_.-]+:)?[a-z0-9_./-]+$")

    /** One reward line, given when the duel's average rank index lies in minAvgRankIndex..maxAvgRankIndex. */
    data class RewardRow(
        val itemId: String,
        val count: Int,
        val minAvgRankIndex: Int,
        val maxAvgRankIndex: Int,
    )

    data class RewardSettings(
        val winnerRewards: List<RewardRow>,
        val loserConsolationEnabled: Boolean,
        val loserConsolationRewards: List<RewardRow>,
        /** Higher-ranked duels pay extra items: the average rank index divided by this. */
        val rankBonusDivisor: Int,
    )

    private val defaults = RewardSettings(
        winnerRewards = listOf(
            RewardRow("cobblemon:exp_candy_s", 2, 0, 8),
            RewardRow("cobblemon:exp_candy_m", 2, 9, 17),
            RewardRow("cobblemon:rare_candy", 1, 18, MAX_RANK_INDEX),
        ),
        loserConsolationEnabled = true,
        loserConsolationRewards = listOf(
            RewardRow("cobblemon:exp_candy_xs", 1, 0, MAX_RANK_INDEX),
        ),
        rankBonusDivisor = 5,
    )

    @Volatile
    private var current: RewardSettings = defaults

    fun load(): RewardSettings {
        current = SyvaVikConfig.readRoot(FILE, ::defaultJson)?.let(::sanitize) ?: defaults
        return current
    }

    fun get(): RewardSettings = current

    private fun sanitize(r: SyvaVikConfig.Reader): RewardSettings {
        val loser = r.child("loserConsolation")
        return RewardSettings(
            winnerRewards = readRows(r, "winnerRewards", defaults.winnerRewards),
            loserConsolationEnabled = loser.boolean("enabled", defaults.loserConsolationEnabled),
            loserConsolationRewards = readRows(loser, "rewards", defaults.loserConsolationRewards),
            rankBonusDivisor = r.int("rankBonusDivisor", defaults.rankBonusDivisor) { it >= 1 },
        )
    }

    /**
     * Rows are checked one by one and invalid ones dropped with a warning. An empty array is
     * kept as written (no rewards); only a missing or non-array value takes the defaults.
     */
    private fun readRows(r: SyvaVikConfig.Reader, name: String, fallback: List<RewardRow>): List<RewardRow> {
        val elements = r.array(name) ?: return fallback
        return elements.mapNotNull { element -> readRow(element).also { if (it == null) r.warn(name, "skipping row $element") } }
    }

    private fun readRow(element: JsonElement): RewardRow? {
        if (!element.isJsonObject) return null
        val row = SyvaVikConfig.Reader(FILE, "", element.asJsonObject)
        val primitive = row.json.get("itemId")?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
        val itemId = primitive?.takeIf { it.isString }?.asString?.trim()?.lowercase() ?: return null
        if (!itemIdPattern.matches(itemId)) return null
        // A missing count reads as -1 and fails the check below; missing bounds cover every rank.
        val count = row.int("count", -1)
        val min = row.int("minAvgRankIndex", 0)
        val max = row.int("maxAvgRankIndex", MAX_RANK_INDEX)
        if (count < 1 || min !in 0..MAX_RANK_INDEX || max !in min..MAX_RANK_INDEX) return null
        return RewardRow(itemId, count, min, max)
    }

    private fun defaultJson(): JsonObject = JsonObject().apply {
        addProperty("rankBonusDivisor", defaults.rankBonusDivisor)
        add("winnerRewards", rowsJson(defaults.winnerRewards))
        add("loserConsolation", JsonObject().apply {
            addProperty("enabled", defaults.loserConsolationEnabled)
            add("rewards", rowsJson(defaults.loserConsolationRewards))
        })
    }

    private fun rowsJson(rows: List<RewardRow>): JsonArray =
        JsonArray().apply { rows.forEach { add(SyvaVikConfig.toJson(it)) } }
}
