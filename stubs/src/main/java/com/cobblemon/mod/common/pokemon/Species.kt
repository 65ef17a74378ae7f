// Stand-in for Cobblemon: a species, known by its name.
package com.cobblemon.mod.common.pokemon

class Species(val name: String) {
    // Lowercase, letters and digits only: "Mr. Mime" gives "mrmime", "Ho-Oh" gives "hooh".
    fun showdownId(): String = name.lowercase().filter { it.isLetterOrDigit() }

    override fun toString(): String = name
}
