// Stand-in for Cobblemon: a Pokemon as it takes part in a battle.
package com.cobblemon.mod.common.battles.pokemon

import com.cobblemon.mod.common.pokemon.Pokemon

class BattlePokemon(val originalPokemon: Pokemon)
