package com.meltato.pokeNames.config

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.meltato.config.MeltaToConfigPaths
import java.nio.file.Files
import java.nio.file.Path
import net.fabricmc.loader.api.FabricLoader
import org.slf4j.LoggerFactory

/** How many perfect IVs the listed mythical and legendary species are guaranteed. */
data class MythsLegendIvsSettings(
    /** 0 to 6; 0 guarantees nothing. */
    val minimumPerfectIvs: Int = 3,
    /** Lower-case species names. */
    val species: List<String> = emptyList(),
)

/** The last settings read from `config/meltato/myths_legend_ivs/myths_legend_ivs.json`. */
object MythsLegendIvsConfig {
    private val log = LoggerFactory.getLogger("meltato/myths_legend_ivs")

    internal val defaults = MythsLegendIvsSettings(
        3,
        listOf("mew", "mewtwo", "lugia", "ho-oh", "celebi", "rayquaza", "jirachi", "deoxys", "arceus", "zygarde"),
    )

    @Volatile
    internal var settings: MythsLegendIvsSettings? = null
    /** A different config folder (a fresh server) reads the file again. */
    @Volatile
    internal var loadedFrom: Path? = null

    /** Read on first use; a malformed file at that point is logged and the defaults stand in. */
    @Synchronized
    fun settings(): MythsLegendIvsSettings {
        val current = settings
        if (current != null && loadedFrom == FabricLoader.getInstance().configDir) return current
        runCatching { reloadMythsLegendIvsConfig() }.onFailure { exception ->
            log.warn("Failed to read the myths and legends IV config; using the defaults.", exception)
            settings = defaults
            loadedFrom = FabricLoader.getInstance().configDir
        }
        return settings ?: defaults
    }
}

private val gson = GsonBuilder().setPrettyPrinting().create()

/**
 * Reads `config/meltato/myths_legend_ivs/myths_legend_ivs.json` again, writing the defaults when it
 * is missing. A malformed file throws and keeps the previous settings, so
 * `/meltato reload myths_legend_ivs` reports the failure.
 */
fun reloadMythsLegendIvsConfig() {
    val path = MeltaToConfigPaths.featureFile("myths_legend_ivs", "myths_legend_ivs", "myths_legend_ivs.json")
    if (!Files.exists(path)) {
        Files.createDirectories(path.parent)
        Files.writeString(path, gson.toJson(MythsLegendIvsConfig.defaults))
    }
    val read = gson.fromJson(Files.readString(path), MythsLegendIvsSettings::class.java)
        ?: throw JsonParseException("myths_legend_ivs.json is empty")
    if (read.minimumPerfectIvs !in 0..6) {
        throw JsonParseException("minimumPerfectIvs must be 0 to 6, not ${read.minimumPerfectIvs}")
    }
    // gson leaves a field null when the file says null, whatever the Kotlin type promises.
    val species: List<String?> = (read.species as List<String?>?) ?: throw JsonParseException("myths_legend_ivs.json has no \"species\" list")
    val parsed = MythsLegendIvsSettings(
        read.minimumPerfectIvs,
        species.filterNotNull().map { it.trim().lowercase() }.filter { it.isNotEmpty() }.distinct(),
    )
    MythsLegendIvsConfig.settings = parsed
    MythsLegendIvsConfig.loadedFrom = FabricLoader.getInstance().configDir
}
