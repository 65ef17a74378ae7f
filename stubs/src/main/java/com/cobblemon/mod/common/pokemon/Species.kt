// Stand-in for Cobblemon: a species, known by its name.
package com.cobblemon.mod.common.pokemon

import net.minecraft.class_2561
import net.minecraft.class_5250

class Species(val name: String) {
    // The stand-in has no species translations, so the shown name is the species name itself.
    val translatedName: class_5250
        get() = class_2561.method_43470(name)

    // Lowercase, letters and digits only: "Mr. Mime" gives "mrmime", "Ho-Oh" gives "hooh".
    fun showdownId(): String = name.lowercase().filter { it.isLetterOrDigit() }

    override fun toString(): String = name
}
