package com.meltato.hub.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.meltato.config.MeltaToConfigPaths
import com.meltato.gymleague.config.GymLeaguePlayerStore
import com.meltato.gymleague.config.GymLeagueSeasonStore
import com.syvavik.player.SyvaVikPoints
import com.syvavik.player.SyvaVikRanks
import java.nio.file.Files
import java.nio.file.Path
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_3222
import org.slf4j.LoggerFactory

/**
 * The Trainer Card a player sees in chat, and the cosmetics staff force unlock for them. Force
 * unlocks are kept per lower-case UUID in `config/meltato/hub/unlocks.json`, written whole on
 * every change.
 */
object TrainerCardService {
    data class ForceUnlockResult(
        val success: Boolean,
        val message: String,
        /** False when the player already had the cosmetic; that still counts as success. */
        val newlyUnlocked: Boolean,
        val displayName: String,
        val cosmeticId: String,
    )

    private val log = LoggerFactory.getLogger("meltato/hub")
    private val gson = GsonBuilder().setPrettyPrinting().create()
    private val storeType = object : TypeToken<LinkedHashMap<String, MutableSet<String>>>() {}.type

    private var unlocks = LinkedHashMap<String, MutableSet<String>>()
    /** The file the loaded map came from; a different config folder (a fresh server) reloads. */
    private var loadedFrom: Path? = null

    private fun storePath(): Path = MeltaToConfigPaths.featureFile("hub", "meltato_hub", "unlocks.json")

    @Synchronized
    private fun store(): MutableMap<String, MutableSet<String>> {
        val path = storePath()
        if (path != loadedFrom) {
            unlocks = read(path)
            loadedFrom = path
        }
        return unlocks
    }

    private fun read(path: Path): LinkedHashMap<String, MutableSet<String>> {
        val out = LinkedHashMap<String, MutableSet<String>>()
        if (!Files.exists(path)) return out
        try {
            val raw: Map<String, MutableSet<String>?> =
                gson.fromJson(Files.readString(path), storeType) ?: throw JsonParseException("empty file")
            // Entries without a body are skipped rather than failing the whole store.
            raw.forEach { (uuid, ids) -> if (ids != null) out[uuid.lowercase()] = ids.filterNotNull().toCollection(linkedSetOf()) }
        } catch (exception: Exception) {
            log.warn("Failed to read {}; starting with no force unlocks.", path, exception)
        }
        return out
    }

    private fun save() {
        val path = storePath()
        try {
            Files.createDirectories(path.parent)
            Files.writeString(path, gson.toJson(unlocks, storeType))
        } catch (exception: Exception) {
            log.warn("Failed to save {}", path, exception)
        }
    }

    private fun key(player: class_3222): String = player.method_5667().toString().lowercase()

    /** Ids the unlock command suggests: the whole catalogue, since a repeat unlock is harmless. */
    fun forceUnlockCosmeticIds(player: class_3222): List<String> = StaticHubCosmetics.ids()

    /** The player's force-unlocked cosmetic ids, in the order they were unlocked. */
    @Synchronized
    fun unlockedIds(player: class_3222): List<String> = store()[key(player)].orEmpty().toList()

    @Synchronized
    fun forceUnlock(player: class_3222, cosmeticId: String): ForceUnlockResult {
        val id = cosmeticId.trim()
        val displayName = StaticHubCosmetics.displayName(id)
            ?: return ForceUnlockResult(false, "Unknown cosmetic: $id", false, id, id)
        val added = store().getOrPut(key(player)) { linkedSetOf() }.add(id)
        // Only a change is written; a repeat unlock leaves the file alone.
        if (added) save()
        val message = if (added) "Unlocked $displayName" else "$displayName was already unlocked"
        return ForceUnlockResult(true, message, added, displayName, id)
    }

    /** Shows the card in chat, one line each: name, season badges, ZA Royale rank, cosmetics. */
    fun openSelf(player: class_3222) {
        val name = player.method_7334().name
        player.method_43496(class_2561.method_43470("Trainer Card: $name").method_27692(class_124.field_1065))
        player.method_43496(line("Badges", badgeSummary(player)))
        val points = SyvaVikPoints.getData(player).points
        player.method_43496(line("ZA Royale", "rank ${SyvaVikRanks.rankLetter(points)} ($points points)"))
        // A cosmetic since dropped from the catalogue is still unlocked; it shows under its id.
        val cosmetics = unlockedIds(player).map { StaticHubCosmetics.displayName(it) ?: it }
        player.method_43496(line("Cosmetics", cosmetics.joinToString(", ").ifEmpty { "none" }))
    }

    private fun badgeSummary(player: class_3222): String {
        val season = GymLeagueSeasonStore.activeSeason() ?: return "no active season"
        val record = GymLeaguePlayerStore.getOrCreate(player)
        val held = season.badges.filter { GymLeaguePlayerStore.hasBadge(record, season.id, it.id) }
        val names = held.joinToString(", ") { it.displayName }.ifEmpty { "none" }
        return "${season.name} (${held.size}/${season.badges.size}): $names"
    }

    private fun line(label: String, value: String) =
        class_2561.method_43470("$label: ").method_27692(class_124.field_1080).method_10852(class_2561.method_43470(value))
}
