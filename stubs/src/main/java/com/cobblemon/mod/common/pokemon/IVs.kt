// Stand-in for Cobblemon: a Pokemon's individual values, one from 0 to 31 per stat.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.api.pokemon.stats.Stats
import java.util.EnumMap
import kotlin.random.Random

class IVs {
    private val values = EnumMap<Stats, Int>(Stats::class.java)

    init {
        // Rolled once when the Pokemon is made, as a wild encounter or a hatch would.
        for (stat in Stats.entries) {
            values[stat] = Random.nextInt(MAX_VALUE + 1)
        }
    }

    operator fun get(stat: Stats): Int = values.getValue(stat)

    operator fun set(stat: Stats, value: Int) {
        values[stat] = value.coerceIn(0, MAX_VALUE)
    }

    override fun toString(): String = Stats.entries.joinToString(" ") { "${it.showdownId}=${values[it]}" }

    companion object {
        const val MAX_VALUE = 31
    }
}
