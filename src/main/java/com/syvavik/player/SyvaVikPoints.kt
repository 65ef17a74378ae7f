package com.syvavik.player

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.nio.file.Files
import java.nio.file.Path
import java.util.Objects
import java.util.UUID
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_3222
import org.slf4j.LoggerFactory

/**
 * Every player's ZA Royale data, offline players included, in one JSON store:
 * `config/syvavik/players.json`, keyed by UUID. It is read on first use and written whole on
 * every [save].
 */
object SyvaVikPoints {
    private val log = LoggerFactory.getLogger("syvavik/points")
    private val gson = GsonBuilder().setPrettyPrinting().create()
    private val storeType = object : TypeToken<LinkedHashMap<String, SyvaVikPlayerData>>() {}.type

    private var players = LinkedHashMap<UUID, SyvaVikPlayerData>()
    /** The file the loaded map came from; a different config folder (a fresh server) reloads. */
    private var loadedFrom: Path? = null

    private fun storePath(): Path =
        FabricLoader.getInstance().configDir.resolve("syvavik").resolve("players.json")

    @Synchronized
    private fun store(): MutableMap<UUID, SyvaVikPlayerData> {
        val path = storePath()
        if (path != loadedFrom) {
            players = read(path)
            loadedFrom = path
        }
        return players
    }

    private fun read(path: Path): LinkedHashMap<UUID, SyvaVikPlayerData> {
        val out = LinkedHashMap<UUID, SyvaVikPlayerData>()
        if (!Files.exists(path)) return out
        try {
            val raw: Map<String, SyvaVikPlayerData?> =
                gson.fromJson(JsonParser.parseString(Files.readString(path)), storeType) ?: emptyMap()
            for ((key, data) in raw) {
                // Entries with a broken key or no body are skipped rather than failing the whole store.
                val uuid = runCatching { UUID.fromString(key) }.getOrNull() ?: continue
                out[uuid] = normalized(data ?: continue)
            }
        } catch (exception: Exception) {
            log.warn("Failed to read {}; starting with an empty ZA player store.", path, exception)
        }
        return out
    }

    /** Hand-edited files may hold a null name or points outside the rank range. */
    private fun normalized(data: SyvaVikPlayerData): SyvaVikPlayerData {
        if (Objects.isNull(data.name)) data.name = ""
        data.points = SyvaVikRanks.clampPoints(data.points)
        return data
    }

    /** The player's data, created on first sight; the stored name follows the current profile name. */
    @Synchronized
    fun getData(player: class_3222): SyvaVikPlayerData {
        val data = store().getOrPut(player.method_5667()) { SyvaVikPlayerData() }
        data.name = player.method_7334().name
        return data
    }

    /** A snapshot of every stored player. */
    @Synchronized
    fun all(): Map<UUID, SyvaVikPlayerData> = LinkedHashMap(store())

    /** Writes the whole store; the player's record is created first if this is its first use. */
    @Synchronized
    fun save(player: class_3222) {
        getData(player)
        val path = storePath()
        val json = gson.toJson(store().mapKeys { it.key.toString() })
        try {
            Files.createDirectories(path.parent)
            Files.writeString(path, json)
        } catch (exception: Exception) {
            log.warn("Failed to save ZA player store to {}", path, exception)
        }
    }
}
