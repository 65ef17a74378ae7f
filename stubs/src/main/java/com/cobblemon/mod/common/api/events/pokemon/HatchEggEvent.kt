// Stand-in for Cobblemon: a player's egg hatching; Post comes once the Pokemon is in their party.
package com.cobblemon.mod.common.api.events.pokemon

import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_3222

sealed class HatchEggEvent(val player: class_3222) {
    class Post(player: class_3222, val pokemon: Pokemon) : HatchEggEvent(player)
}
