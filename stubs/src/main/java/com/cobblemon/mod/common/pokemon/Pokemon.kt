// Stand-in for Cobblemon: one Pokemon, its species, shininess, IVs, aspects, size, ride stamina and saved data.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.api.pokemon.stats.Stats
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_5250
import java.util.UUID

class Pokemon @JvmOverloads constructor(val species: Species, shiny: Boolean = false) {
    val uuid: UUID = UUID.randomUUID()
    val ivs = IVs()
    // Data that mods keep on the Pokemon; it travels with it wherever it is stored.
    val persistentData = class_2487()
    // Aspects that are shown whatever the species would give, such as "alpha".
    var forcedAspects: Set<String> = emptySet()
    var scaleModifier = 1.0f
    // The share of full stamina left for riding, from 0 to 1.
    var rideStamina = 1.0f

    var shiny = shiny
        set(value) {
            field = value
            onChange()
        }

    // How many changes a real server would have synced to the owner's client.
    var changeCount = 0
        private set

    fun setIV(stat: Stats, value: Int) {
        ivs[stat] = value
        onChange()
    }

    fun onChange() {
        changeCount++
    }

    fun getDisplayName(): class_5250 = class_2561.method_43470(species.name)

    override fun toString(): String = (if (shiny) "shiny " else "") + species.name
}
