/*
 * Holds the growth upgrader's XP table: thresholds per tier, raid-win XP per tier, and flat
 * amounts for catches, hatches, defeats and duel wins. load reads the JSON file into current and
 * falls back to the whole defaultSettings on any exception; get returns whatever load last stored.
 * fromJson fills each missing value from the defaults, and toJson renders settings in the same
 * layout to supply the default file text. Settings turns XP into tiers by scanning growthTiers,
 * which is the first tier followed by every upgrade target.
 */
package com.galbevel.tokens

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.meltato.config.MeltaToConfigPaths
import com.necro.raid.dens.common.data.raid.RaidTier
import org.slf4j.LoggerFactory
import java.nio.file.Path

object GrowthRaidDenUpgraderConfig {
    data class Settings(
        /** XP needed to reach each target tier; the first tier needs none. */
        val tierThresholds: Map<RaidTier, Int>,
        val raidWinXp: Map<RaidTier, Int>,
        val catchPokemonXp: Int,
        val shinyCatchXp: Int,
        val legendaryCatchXp: Int,
        val eggHatchXp: Int,
        val shinyHatchXp: Int,
        val defeatPokemonXp: Int,
        val shinyDefeatXp: Int,
        val legendaryDefeatXp: Int,
        val zaRoyaleWinXp: Int
    ) {
        /**
         * The first tier has no threshold entry, so thresholdFor gives it 0 and every XP of 0 or
         * more matches at least that tier.
         */
        private val growthTiers = listOf(RaidTier.values().first()) + RaidDenUpgradeTiers.targetTiers

        fun raidWinXpFor(tier: RaidTier): Int = raidWinXp[tier] ?: 0

        fun thresholdFor(tier: RaidTier): Int = tierThresholds[tier] ?: 0

        /**
         * This takes the highest tier whose threshold is reached. With the defaults, 350 XP passes
         * 0, 100 and 300 but not 600, so the result is the third tier.
         */
        fun tierForXp(xp: Int): RaidTier = growthTiers.last { thresholdFor(it) <= xp }

        /**
         * indexOf gives -1 for a tier missing from growthTiers, so such a tier returns the first
         * tier; the last tier returns null.
         */
        fun nextTier(tier: RaidTier): RaidTier? = growthTiers.getOrNull(growthTiers.indexOf(tier) + 1)

        /**
         * This is the last target tier's threshold, which is 2500 with the defaults.
         */
        fun maxXp(): Long = thresholdFor(RaidDenUpgradeTiers.targetTiers.last()).toLong()
    }

    private val log = LoggerFactory.getLogger("commandtokens/growth_raid_den_upgrader")
    private val gson = GsonBuilder().setPrettyPrinting().create()
    /**
     * zip pairs tiers with values in order and stops at the shorter list, so any tier beyond the
     * listed values has no entry and reads as 0.
     */
    private val defaultThresholds = RaidDenUpgradeTiers.targetTiers
        .zip(listOf(100, 300, 600, 1000, 1500, 2500)).toMap()
    private val defaultRaidWinXp = RaidTier.values().toList()
        .zip(listOf(10, 15, 20, 30, 40, 50, 75)).toMap()
    val defaultSettings = Settings(
        tierThresholds = defaultThresholds,
        raidWinXp = defaultRaidWinXp,
        catchPokemonXp = 5,
        shinyCatchXp = 50,
        legendaryCatchXp = 100,
        eggHatchXp = 5,
        shinyHatchXp = 50,
        defeatPokemonXp = 2,
        shinyDefeatXp = 25,
        legendaryDefeatXp = 50,
        zaRoyaleWinXp = 20
    )

    @Volatile
    private var current: Settings = defaultSettings

    fun load(): Settings {
        val path = configPath()
        current = try {
            // The lambda renders the default settings as pretty-printed JSON for readJson; any
            // exception from reading or parsing lands in the catch below.
            fromJson(MeltaToConfigPaths.readJson(path) { gson.toJson(toJson(defaultSettings)) })
        } catch (exception: Exception) {
            log.warn("Failed to read {}; using default growth upgrader config.", path, exception)
            defaultSettings
        }
        return current
    }

    fun get(): Settings = current

    /**
     * Missing values take their defaults. Thresholds that do not rise strictly from tier to tier
     * would leave a tier unreachable, so such a table is replaced by the default one.
     */
    fun fromJson(root: JsonObject): Settings {
        // A value that is present but not numeric makes asInt throw, and load then uses the full
        // defaults rather than this one fallback.
        fun int(key: String, fallback: Int) = root.get(key)?.takeIf { it.isJsonPrimitive }?.asInt ?: fallback
        fun tierMap(key: String, fallback: Map<RaidTier, Int>): Map<RaidTier, Int> {
            val obj = root.getAsJsonObject(key) ?: return fallback
            // Only tiers in the fallback map are read, so unknown tier codes in the file are
            // ignored and missing ones keep their defaults.
            return fallback.mapValues { (tier, value) -> obj.get(RaidDenUpgradeTiers.code(tier))?.asInt ?: value }
        }
        val thresholds = tierMap("tierThresholds", defaultThresholds)
        // The values follow the tier order of the defaults map. For example, 100, 300, 300 fails
        // because 300 is not above 300. A first value of 0 or less also fails, since a new
        // upgrader would then start past the first tier.
        val rising = thresholds.values.zipWithNext().all { (low, high) -> low < high } && thresholds.values.first() > 0
        if (!rising) log.warn("Growth upgrader tier thresholds must rise from tier to tier; using the defaults.")
        return Settings(
            tierThresholds = if (rising) thresholds else defaultThresholds,
            raidWinXp = tierMap("raidWinXp", defaultRaidWinXp),
            catchPokemonXp = int("catchPokemonXp", defaultSettings.catchPokemonXp),
            shinyCatchXp = int("shinyCatchXp", defaultSettings.shinyCatchXp),
            legendaryCatchXp = int("legendaryCatchXp", defaultSettings.legendaryCatchXp),
            eggHatchXp = int("eggHatchXp", defaultSettings.eggHatchXp),
            shinyHatchXp = int("shinyHatchXp", defaultSettings.shinyHatchXp),
            defeatPokemonXp = int("defeatPokemonXp", defaultSettings.defeatPokemonXp),
            shinyDefeatXp = int("shinyDefeatXp", defaultSettings.shinyDefeatXp),
            legendaryDefeatXp = int("legendaryDefeatXp", defaultSettings.legendaryDefeatXp),
            zaRoyaleWinXp = int("zaRoyaleWinXp", defaultSettings.zaRoyaleWinXp)
        )
    }

    private fun toJson(settings: Settings): JsonObject = JsonObject().apply {
        add("tierThresholds", JsonObject().apply {
            settings.tierThresholds.forEach { (tier, xp) -> addProperty(RaidDenUpgradeTiers.code(tier), xp) }
        })
        add("raidWinXp", JsonObject().apply {
            settings.raidWinXp.forEach { (tier, xp) -> addProperty(RaidDenUpgradeTiers.code(tier), xp) }
        })
        addProperty("catchPokemonXp", settings.catchPokemonXp)
        addProperty("shinyCatchXp", settings.shinyCatchXp)
        addProperty("legendaryCatchXp", settings.legendaryCatchXp)
        addProperty("eggHatchXp", settings.eggHatchXp)
        addProperty("shinyHatchXp", settings.shinyHatchXp)
        addProperty("defeatPokemonXp", settings.defeatPokemonXp)
        addProperty("shinyDefeatXp", settings.shinyDefeatXp)
        addProperty("legendaryDefeatXp", settings.legendaryDefeatXp)
        addProperty("zaRoyaleWinXp", settings.zaRoyaleWinXp)
    }

    private fun configPath(): Path =
        MeltaToConfigPaths.featureFile("tokens", "commandtokens", "growth_raid_den_upgrader.json")
}
