// Stand-in for Cobblemon: one Pokemon, its species, shininess, IVs, moves, ability, aspects, features, held item, size, ride stamina and saved data.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.api.abilities.Abilities
import com.cobblemon.mod.common.api.abilities.Ability
import com.cobblemon.mod.common.api.moves.MoveSet
import com.cobblemon.mod.common.api.moves.Moves
import com.cobblemon.mod.common.api.pokemon.feature.FlagSpeciesFeature
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.api.properties.CustomPokemonProperty
import com.cobblemon.mod.common.pokemon.properties.UncatchableProperty
import net.minecraft.class_1799
import net.minecraft.class_2487
import java.util.UUID

class Pokemon @JvmOverloads constructor(val species: Species, shiny: Boolean = false) {
    val uuid: UUID = UUID.randomUUID()
    val ivs = IVs()
    val moveSet = MoveSet()
    // A Pokemon that was given no ability has the placeholder DUMMY.
    var ability: Ability = Abilities.DUMMY.create()
        set(value) {
            field = value
            onChange()
        }
    // Data that mods keep on the Pokemon; it travels with it wherever it is stored.
    val persistentData = class_2487()
    // Aspects that are shown whatever the species would give, such as "alpha".
    var forcedAspects: Set<String> = emptySet()
    var scaleModifier = 1.0f
    // On/off features set by applying a FlagSpeciesFeature, one per name.
    val features = mutableListOf<FlagSpeciesFeature>()
    // Properties kept with the Pokemon, as the real one saves and re-applies them.
    val customProperties = mutableListOf<CustomPokemonProperty>()
    private var held: class_1799 = class_1799.field_8037
    // The share of full stamina left for riding, from 0 to 1.
    var rideStamina = 1.0f

    var shiny = shiny
        set(value) {
            field = value
            onChange()
        }

    fun setIV(stat: Stats, value: Int) {
        ivs[stat] = value
        onChange()
    }

    // Replaces the known moves with these, in slot order; at most four.
    fun setMoves(names: List<String>) {
        require(names.size <= MoveSet.MOVE_COUNT) { "a Pokemon knows at most ${MoveSet.MOVE_COUNT} moves" }
        val templates = names.map { requireNotNull(Moves.getByName(it)) { "no move named '$it'" } }
        moveSet.clear()
        templates.forEachIndexed { slot, template -> moveSet.setMove(slot, template.create()) }
        onChange()
    }

    fun isUncatchable(): Boolean = features.any { it.name == UncatchableProperty.NAME && it.enabled }

    fun heldItem(): class_1799 = held

    // Holds the new stack and hands back the one held before (EMPTY when there was none).
    fun swapHeldItem(stack: class_1799): class_1799 {
        val old = held
        held = if (stack.method_7960()) class_1799.field_8037 else stack
        onChange()
        return old
    }

    fun removeHeldItem() {
        swapHeldItem(class_1799.field_8037)
    }

    // A real server syncs the change to the owner's client; the stand-in has no client.
    fun onChange() {
    }

    override fun toString(): String = (if (shiny) "shiny " else "") + species.name
}
