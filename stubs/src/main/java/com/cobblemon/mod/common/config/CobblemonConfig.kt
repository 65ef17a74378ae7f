// Stand-in for Cobblemon: the server's Cobblemon settings that mods read.
package com.cobblemon.mod.common.config

class CobblemonConfig {
    // A wild Pokemon is shiny with a chance of 1 in this.
    var shinyRate = 8192f
}
