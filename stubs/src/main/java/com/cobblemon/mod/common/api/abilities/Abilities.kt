// Stand-in for Cobblemon: the ability registry and a Pokemon's ability; a name that is asked for is registered on demand.
package com.cobblemon.mod.common.api.abilities

// Names are showdown ids: lowercase letters and digits, so "Shadow Tag" is "shadowtag".
class AbilityTemplate(val name: String) {
    fun create(): Ability = Ability(this)

    override fun toString(): String = name
}

class Ability(val template: AbilityTemplate) {
    val name: String
        get() = template.name

    override fun toString(): String = name
}

object Abilities {
    // The placeholder ability of a Pokemon that was given none.
    @JvmField
    val DUMMY = AbilityTemplate("dummy")

    private val abilities = linkedMapOf(DUMMY.name to DUMMY)

    // Null for a name without letters or digits.
    fun get(name: String): AbilityTemplate? {
        val id = name.lowercase().filter { it.isLetterOrDigit() }
        if (id.isEmpty()) return null
        return abilities.getOrPut(id) { AbilityTemplate(id) }
    }
}
