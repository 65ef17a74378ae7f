package com.meltato.gymleague.config

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.meltato.config.MeltaToConfigPaths
import java.lang.reflect.Type
import java.nio.file.Files
import java.nio.file.Path
import net.fabricmc.loader.api.FabricLoader
import org.slf4j.LoggerFactory

object GymLeagueConfig {
    /** Startup and `/gym admin reload`: every store reads its file again. */
    fun loadAll() {
        GymLeagueSeasonStore.load()
        GymLeaguePlayerStore.load()
        GymLeagueArenaStore.load()
    }
}

private val log = LoggerFactory.getLogger("meltato/gym")

// Nulls are written out, so an unset arena position still shows its key in the file.
private val gson = GsonBuilder().setPrettyPrinting().serializeNulls().create()

/** gson leaves a field null when the file says null, whatever the Kotlin type promises. */
internal fun <T : Any> orDefault(value: T?, fallback: T): T = value ?: fallback

/**
 * One JSON file under `config/meltato/gym/` (moved there from `config/gymleague/`). It is read on
 * first use and again whenever the config folder changes (a fresh server), written with the
 * defaults when missing, and written whole on every [save].
 */
internal class GymLeagueJsonFile<T : Any>(
    private val fileName: String,
    private val type: Type,
    private val defaults: () -> T,
    /** Repairs what a hand edit can break; anything it throws counts as a malformed file. */
    private val normalize: (T) -> T,
) {
    private var value: T? = null
    private var loadedFrom: Path? = null

    private fun path(): Path = MeltaToConfigPaths.featureFile("gym", "gymleague", fileName)

    @Synchronized
    fun load(): T {
        val path = path()
        loadedFrom = FabricLoader.getInstance().configDir
        val loaded = if (Files.exists(path)) read(path) else defaults().also { write(path, it) }
        value = loaded
        return loaded
    }

    @Synchronized
    fun get(): T {
        val current = value
        if (current != null && loadedFrom == FabricLoader.getInstance().configDir) return current
        return load()
    }

    @Synchronized
    fun save(updated: T) {
        value = updated
        write(path(), updated)
    }

    private fun read(path: Path): T = try {
        normalize(gson.fromJson<T>(Files.readString(path), type) ?: throw JsonParseException("empty file"))
    } catch (exception: Exception) {
        log.warn("Failed to read {}; using the defaults.", path, exception)
        defaults()
    }

    private fun write(path: Path, data: T) {
        try {
            Files.createDirectories(path.parent)
            Files.writeString(path, gson.toJson(data, type))
        } catch (exception: Exception) {
            log.warn("Failed to save {}", path, exception)
        }
    }
}
