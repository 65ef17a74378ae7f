// Stand-in for Cobblemon: the mod's entry object, holding its loaded config.
package com.cobblemon.mod.common

import com.cobblemon.mod.common.config.CobblemonConfig

object Cobblemon {
    var config = CobblemonConfig()
}
