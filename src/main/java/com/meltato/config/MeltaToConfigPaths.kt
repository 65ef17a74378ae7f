package com.meltato.config

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.meltato.MeltaToMod
import net.fabricmc.loader.api.FabricLoader
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path

object MeltaToConfigPaths {
    /**
     * `config/meltato/<feature>/<fileName>`. A file still at its old place,
     * `config/<legacyFolder>/<fileName>`, is moved here first, so existing settings carry over.
     */
    @JvmStatic
    fun featureFile(feature: String, legacyFolder: String, fileName: String): Path {
        val configDir = FabricLoader.getInstance().configDir
        val path = configDir.resolve("meltato").resolve(feature).resolve(fileName)
        val legacy = configDir.resolve(legacyFolder).resolve(fileName)
        if (!Files.exists(path) && Files.exists(legacy)) {
            try {
                Files.createDirectories(path.parent)
                Files.move(legacy, path)
            } catch (exception: IOException) {
                // The new path stays missing, so the feature writes its defaults there.
                MeltaToMod.LOGGER.warn("Failed to move {} to {}", legacy, path, exception)
            }
        }
        return path
    }

    /** The JSON object in a config file, written from `defaults` first when it is missing. A malformed file throws. */
    fun readJson(path: Path, defaults: () -> String): JsonObject {
        if (!Files.exists(path)) {
            Files.createDirectories(path.parent)
            Files.writeString(path, defaults())
        }
        return JsonParser.parseString(Files.readString(path)).asJsonObject
    }
}
