// Stand-in for Cobblemon: a player has caught a Pokemon, which is already in their party.
package com.cobblemon.mod.common.api.events.pokemon

import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_3222

class PokemonCapturedEvent(val pokemon: Pokemon, val player: class_3222)
