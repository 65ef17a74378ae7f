// Stand-in for Cobblemon: the order in which event listeners run, highest first.
package com.cobblemon.mod.common.api

enum class Priority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
