package com.meltato.shop.config

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.meltato.config.MeltaToConfigPaths
import java.nio.file.Files
import java.nio.file.Path
import net.fabricmc.loader.api.FabricLoader
import org.slf4j.LoggerFactory

data class ShopEntry(val itemId: String = "", val price: Int = 0)

data class ShopSettings(val entries: List<ShopEntry> = emptyList())

/** The last shop settings read from `config/meltato/shop/shop.json`. */
object ShopConfig {
    private val log = LoggerFactory.getLogger("meltato/shop")

    internal val defaults = ShopSettings(
        listOf(
            ShopEntry("cobblemon:poke_ball", 200),
            ShopEntry("cobblemon:great_ball", 600),
            ShopEntry("cobblemon:ultra_ball", 1200),
            ShopEntry("cobblemon:potion", 300),
        )
    )

    @Volatile
    internal var settings: ShopSettings? = null
    /** A different config folder (a fresh server) reads the file again. */
    @Volatile
    internal var loadedFrom: Path? = null

    /** Read on first use; a malformed file at that point is logged and the defaults stand in. */
    @Synchronized
    fun settings(): ShopSettings {
        val current = settings
        if (current != null && loadedFrom == FabricLoader.getInstance().configDir) return current
        runCatching { reloadShopConfig() }.onFailure { exception ->
            log.warn("Failed to read the shop config; using the defaults.", exception)
            settings = defaults
            loadedFrom = FabricLoader.getInstance().configDir
        }
        return settings ?: defaults
    }
}

private val gson = GsonBuilder().setPrettyPrinting().create()

/**
 * Reads `config/meltato/shop/shop.json` again, writing the defaults when it is missing. A malformed
 * file throws and keeps the previous settings, so `/meltato reload shop` reports the failure.
 */
fun reloadShopConfig() {
    val path = MeltaToConfigPaths.featureFile("shop", "meltato_shop", "shop.json")
    if (!Files.exists(path)) {
        Files.createDirectories(path.parent)
        Files.writeString(path, gson.toJson(ShopConfig.defaults))
    }
    val read = gson.fromJson(Files.readString(path), ShopSettings::class.java)
        ?: throw JsonParseException("shop.json is empty")
    // gson leaves a field null when the file says null, whatever the Kotlin type promises.
    val entries: List<ShopEntry?> = (read.entries as List<ShopEntry?>?) ?: throw JsonParseException("shop.json has no \"entries\" list")
    val parsed = ShopSettings(entries.map { entry ->
        if (entry == null || entry.itemId.isNullOrBlank()) throw JsonParseException("shop.json has an entry without an itemId")
        if (entry.price < 0) throw JsonParseException("shop.json has a negative price for ${entry.itemId}")
        ShopEntry(entry.itemId.trim(), entry.price)
    })
    ShopConfig.settings = parsed
    ShopConfig.loadedFrom = FabricLoader.getInstance().configDir
}
