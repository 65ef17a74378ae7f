package com.syvavik.config

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import net.fabricmc.loader.api.FabricLoader
import org.slf4j.LoggerFactory

object SyvaVikConfig {
    /** Ranks run from index 0 (Z, the lowest) to 25 (A, the highest). */
    internal const val MAX_RANK_INDEX = 25

    internal val log = LoggerFactory.getLogger("syvavik/config")
    // Nulls are kept so a ban without an end shows as "expiresAtEpochMs": null in the file.
    internal val gson: Gson = GsonBuilder().setPrettyPrinting().serializeNulls().create()

    /**
     * Loads every ZA Royale file in config/syvavik/. /za reload calls this too, so edits apply
     * without a restart.
     */
    fun loadAll() {
        SyvaVikSettingsConfig.load()
        SyvaVikPointConfig.load()
        SyvaVikRewardConfig.load()
        SyvaVikBanConfig.load()
        SyvaVikParticipantBanConfig.load()
    }

    internal fun path(fileName: String): Path =
        FabricLoader.getInstance().configDir.resolve("syvavik").resolve(fileName)

    /**
     * A missing file is written with the defaults first, so a first run leaves an editable file.
     * Null means the file could not be read or is not a JSON object: the warning is logged here
     * and the caller keeps its defaults.
     */
    internal fun readRoot(fileName: String, defaults: () -> JsonObject): Reader? {
        val path = path(fileName)
        if (!Files.exists(path)) write(fileName, defaults())
        return try {
            val root = Files.newBufferedReader(path).use { JsonParser.parseReader(it) }
            if (root.isJsonObject) {
                Reader(fileName, "", root.asJsonObject)
            } else {
                log.warn("{} is not a JSON object; using the default ZA Royale settings for it.", path)
                null
            }
        } catch (exception: IOException) {
            log.warn("Failed to read {}; using the default ZA Royale settings for it.", path, exception)
            null
        } catch (exception: JsonParseException) {
            log.warn("Failed to parse {}; using the default ZA Royale settings for it.", path, exception)
            null
        }
    }

    internal fun write(fileName: String, json: JsonElement): Boolean {
        val path = path(fileName)
        return try {
            Files.createDirectories(path.parent)
            Files.newBufferedWriter(path).use { gson.toJson(json, it) }
            true
        } catch (exception: IOException) {
            log.warn("Failed to write {}.", path, exception)
            false
        }
    }

    internal fun toJson(value: Any): JsonObject = gson.toJsonTree(value).asJsonObject

    /**
     * Typed reads from one JSON object. A missing key quietly takes the fallback; a present value
     * of the wrong type or outside its valid range takes the fallback with a warning naming the
     * file and the key.
     */
    internal class Reader(private val file: String, private val prefix: String, val json: JsonObject) {
        fun child(name: String): Reader {
            val element = json.get(name)
            if (element != null && !element.isJsonObject) invalid(name, element, "defaults")
            val obj = element?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            return Reader(file, "$prefix$name.", obj)
        }

        fun boolean(name: String, fallback: Boolean): Boolean {
            val element = json.get(name) ?: return fallback
            val primitive = element.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
            return if (primitive != null && primitive.isBoolean) primitive.asBoolean else invalid(name, element, fallback)
        }

        /** Whole numbers only: 2.5 for an integer field is invalid rather than truncated. */
        fun int(name: String, fallback: Int, valid: (Int) -> Boolean = { true }): Int {
            val element = json.get(name) ?: return fallback
            val value = number(element)
                ?.takeIf { it % 1.0 == 0.0 && it >= Int.MIN_VALUE && it <= Int.MAX_VALUE }
                ?.toInt()
            return value?.takeIf(valid) ?: invalid(name, element, fallback)
        }

        fun double(name: String, fallback: Double, valid: (Double) -> Boolean = { true }): Double {
            val element = json.get(name) ?: return fallback
            return number(element)?.takeIf { it.isFinite() && valid(it) } ?: invalid(name, element, fallback)
        }

        /** The array under [name], or null (with a warning when the value is there but not an array). */
        fun array(name: String): List<JsonElement>? {
            val element = json.get(name) ?: return null
            return if (element.isJsonArray) element.asJsonArray.toList() else invalid(name, element, null)
        }

        /**
         * Trimmed, lower-case, non-blank strings in file order, duplicates dropped. Entries that
         * are not strings are skipped with a warning; a value that is not an array keeps the
         * fallback.
         */
        fun lowercaseStrings(name: String, fallback: Set<String>): Set<String> {
            val elements = array(name) ?: return fallback
            return lowercaseStrings(name, elements)
        }

        fun lowercaseStrings(name: String, elements: List<JsonElement>): Set<String> {
            val out = linkedSetOf<String>()
            for (element in elements) {
                val primitive = element.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
                val value = primitive?.takeIf { it.isString }?.asString?.trim()?.lowercase()
                if (value.isNullOrEmpty()) {
                    warn(name, "skipping entry $element")
                } else {
                    out += value
                }
            }
            return out
        }

        fun warn(name: String, what: String) {
            log.warn("{}: {}{}: {}.", file, prefix, name, what)
        }

        fun <T> invalid(name: String, element: JsonElement, fallback: T): T {
            warn(name, "invalid value $element, using ${fallback ?: "nothing"}")
            return fallback
        }

        private fun number(element: JsonElement): Double? {
            val primitive = element.takeIf { it.isJsonPrimitive }?.asJsonPrimitive ?: return null
            return if (primitive.isNumber) primitive.asDouble else null
        }
    }
}
