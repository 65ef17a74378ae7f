/*
 * Loads the alpha progression settings from a JSON file, writing a default file first when none
 * exists, and keeps the result for later reads. load runs ensureDefaultConfig, parses the file and
 * hands the root object to sanitize. Each of sanitize's readers checks one key and falls back to
 * the built-in defaults for that key alone, so one bad key does not reject the whole file. A read
 * or parse failure of the file itself yields defaultSettings. The result is published in a
 * volatile field, so get returns defaultSettings until load has run, and the last loaded value
 * after that.
 */
package com.galbevel.tokens.alpha

import com.meltato.config.MeltaToConfigPaths
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import net.minecraft.class_2960
import org.slf4j.LoggerFactory
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path

object AlphaProgressionConfig {
    /**
     * Holds one validated configuration; its lookup methods fall back to the built-in defaults
     * when the configured data has no matching entry.
     */
    data class Settings(
        val biomeNamespaces: List<String>,
        val includeCaveBiomes: Boolean,
        val questCounts: List<QuestCountBracket>,
        val questTargets: Map<AlphaEssenceObjectiveType, QuestTargetRange>
    ) {
        /**
         * Rejects the id when method_12836 is not in biomeNamespaces, and, unless
         * includeCaveBiomes is set, when method_12832 contains "cave" anywhere, so any value with
         * that substring is excluded.
         */
        fun allowsBiome(id: class_2960): Boolean {
            if (id.method_12836() !in biomeNamespaces) return false
            if (!includeCaveBiomes && id.method_12832().contains("cave")) return false
            return true
        }

        fun questCountFor(value: Int): Int {
            val safeValue = AlphaProgressionScales.clampValue(value)
            // Brackets are inclusive and the first match wins, so overlapping brackets resolve by
            // list order. A value no configured bracket covers uses the default brackets: with
            // only {1, 50, 2} configured, a clamped value of 80 gives 3 from the 75..100 default.
            return questCounts.firstOrNull { safeValue in it.minValue..it.maxValue }?.count
                ?: defaultQuestCounts.first { safeValue in it.minValue..it.maxValue }.count
        }

        fun targetFor(type: AlphaEssenceObjectiveType, value: Int): Int {
            // The defaultTargets lookup applies only when questTargets lacks the type; maps built
            // by readQuestTargets hold an entry for every type.
            return questTargets[type]?.scaled(value) ?: defaultTargets.getValue(type).scaled(value)
        }
    }

    /**
     * minValue and maxValue are both inclusive; count is what questCountFor returns for a value in
     * that span.
     */
    data class QuestCountBracket(val minValue: Int, val maxValue: Int, val count: Int)

    data class QuestTargetRange(val min: Int, val max: Int) {
        /**
         * The scaling itself is done by AlphaProgressionScales.scaleInt with this range's min and
         * max.
         */
        fun scaled(value: Int): Int = AlphaProgressionScales.scaleInt(value, min, max)
    }

    private val log = LoggerFactory.getLogger("commandtokens/alpha_progression")
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()
    private val defaultQuestCounts = listOf(
        QuestCountBracket(1, 34, 1),
        QuestCountBracket(35, 74, 2),
        QuestCountBracket(75, 100, 3)
    )
    private val defaultTargets = linkedMapOf(
        AlphaEssenceObjectiveType.KNOCKOUTS to QuestTargetRange(50, 250),
        AlphaEssenceObjectiveType.EVS to QuestTargetRange(32, 252),
        AlphaEssenceObjectiveType.DAMAGE_DEALT to QuestTargetRange(500, 3000),
        AlphaEssenceObjectiveType.DAMAGE_TAKEN to QuestTargetRange(200, 1500)
    )
    private val defaultSettings = Settings(
        biomeNamespaces = listOf("minecraft", "terralith", "betterend"),
        includeCaveBiomes = false,
        questCounts = defaultQuestCounts,
        questTargets = defaultTargets
    )

    /**
     * load replaces the whole Settings in one write, so a reader never sees fields from two
     * different loads.
     */
    @Volatile
    private var current: Settings = defaultSettings

    fun load(): Settings {
        val path = configPath()
        ensureDefaultConfig(path)
        current = try {
            Files.newBufferedReader(path).use { reader ->
                val root = JsonParser.parseReader(reader).asJsonObject
                sanitize(root)
            }
        } catch (exception: IOException) {
            log.warn("Failed to read {}; using default alpha progression config.", path, exception)
            defaultSettings
        } catch (exception: IllegalStateException) {
            log.warn("Failed to parse {}; using default alpha progression config.", path, exception)
            defaultSettings
        } catch (exception: JsonSyntaxException) {
            log.warn("Failed to parse {}; using default alpha progression config.", path, exception)
            defaultSettings
        }
        return current
    }

    fun get(): Settings = current

    private fun ensureDefaultConfig(path: Path) {
        // An existing file is never overwritten, even when it is invalid. A failed write here only
        // logs, and the read in load then fails and falls back to defaults.
        if (Files.exists(path)) return
        try {
            Files.createDirectories(path.parent)
            Files.newBufferedWriter(path).use { writer ->
                gson.toJson(defaultJson(), writer)
            }
        } catch (exception: IOException) {
            log.warn("Failed to create default alpha progression config at {}.", path, exception)
        }
    }

    private fun sanitize(root: JsonObject): Settings {
        return Settings(
            biomeNamespaces = readBiomeNamespaces(root),
            includeCaveBiomes = readBoolean(root, "includeCaveBiomes", defaultSettings.includeCaveBiomes),
            questCounts = readQuestCounts(root),
            questTargets = readQuestTargets(root)
        )
    }

    private fun readBiomeNamespaces(root: JsonObject): List<String> {
        val element = root.get("biomeNamespaces") ?: return defaultSettings.biomeNamespaces
        if (!element.isJsonArray) {
            log.warn("alpha_progression biomeNamespaces must be an array; using defaults.")
            return defaultSettings.biomeNamespaces
        }
        val namespaces = element.asJsonArray
            .mapNotNull { runCatching { it.asString.trim().lowercase() }.getOrNull() }
            .filter { it.isNotBlank() }
            .distinct()
        // An array with nothing usable is treated like a missing key.
        if (namespaces.isEmpty()) return defaultSettings.biomeNamespaces
        // The vanilla namespace is always allowed.
        return if ("minecraft" in namespaces) namespaces else listOf("minecraft") + namespaces
    }

    private fun readQuestCounts(root: JsonObject): List<QuestCountBracket> {
        val element = root.get("questCounts") ?: return defaultQuestCounts
        if (!element.isJsonArray) {
            log.warn("alpha_progression questCounts must be an array; using defaults.")
            return defaultQuestCounts
        }
        val brackets = element.asJsonArray.mapNotNull { entry ->
            if (!entry.isJsonObject) return@mapNotNull null
            val json = entry.asJsonObject
            // The -1 fallback fails the check below, so an entry with a missing, unreadable or
            // out-of-range field is dropped; {minValue 40, maxValue 20, count 2} is dropped too,
            // because max is below min.
            val minValue = readInt(json, "minValue", -1) { it in 1..100 }
            val maxValue = readInt(json, "maxValue", -1) { it in 1..100 }
            val count = readInt(json, "count", -1) { it in 1..AlphaEssenceObjectiveType.entries.size }
            if (minValue > 0 && maxValue >= minValue && count > 0) QuestCountBracket(minValue, maxValue, count) else null
        }
        // The default list is used only if no entry survives; otherwise gaps between brackets are
        // left to questCountFor's default lookup.
        return brackets.ifEmpty { defaultQuestCounts }
    }

    private fun readQuestTargets(root: JsonObject): Map<AlphaEssenceObjectiveType, QuestTargetRange> {
        val element = root.get("questTargets") ?: return defaultTargets
        if (!element.isJsonObject) {
            log.warn("alpha_progression questTargets must be an object; using defaults.")
            return defaultTargets
        }
        val targetJson = element.asJsonObject
        val targets = linkedMapOf<AlphaEssenceObjectiveType, QuestTargetRange>()
        AlphaEssenceObjectiveType.entries.forEach { type ->
            val json = targetJson.get(type.configKey)?.takeIf { it.isJsonObject }?.asJsonObject
            if (json == null) {
                targets[type] = defaultTargets.getValue(type)
                return@forEach
            }
            val fallback = defaultTargets.getValue(type)
            // max is checked against the min already resolved here. For example, knockouts with
            // min 0 and max 30 give min 50, then max 250, because 30 < 50. A max that falls back
            // is never below min: min 300 with max 100 gives max 300.
            val min = readInt(json, "min", fallback.min) { it > 0 }
            val max = readInt(json, "max", maxOf(fallback.max, min)) { it >= min }
            targets[type] = QuestTargetRange(min, max)
        }
        return targets
    }

    private fun readBoolean(root: JsonObject, key: String, fallback: Boolean): Boolean {
        // Any exception while reading, such as for a JSON null or an array, returns fallback.
        return runCatching { root.get(key)?.asBoolean ?: fallback }.getOrElse { fallback }
    }

    private fun readInt(root: JsonObject, key: String, fallback: Int, valid: (Int) -> Boolean): Int {
        val value = runCatching { root.get(key)?.asInt ?: fallback }.getOrElse { fallback }
        // When value fails valid, fallback is returned without being checked, which lets
        // readQuestCounts pass -1 and reject it afterwards.
        return value.takeIf(valid) ?: fallback
    }

    /**
     * Builds the file content from the default values under the same keys that sanitize reads,
     * with targets in defaultTargets order.
     */
    private fun defaultJson(): JsonObject {
        return JsonObject().apply {
            add("biomeNamespaces", JsonArray().apply {
                defaultSettings.biomeNamespaces.forEach { add(it) }
            })
            addProperty("includeCaveBiomes", defaultSettings.includeCaveBiomes)
            add("questCounts", JsonArray().apply {
                defaultQuestCounts.forEach { bracket ->
                    add(JsonObject().apply {
                        addProperty("minValue", bracket.minValue)
                        addProperty("maxValue", bracket.maxValue)
                        addProperty("count", bracket.count)
                    })
                }
            })
            add("questTargets", JsonObject().apply {
                defaultTargets.forEach { (type, range) ->
                    add(type.configKey, JsonObject().apply {
                        addProperty("min", range.min)
                        addProperty("max", range.max)
                    })
                }
            })
        }
    }

    private fun configPath(): Path {
        // The file's location is decided by MeltaToConfigPaths.featureFile from these three parts.
        return MeltaToConfigPaths.featureFile(
            "tokens",
            "commandtokens",
            "alpha_progression.json"
        )
    }
}
