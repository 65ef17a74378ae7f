package com.galbevel.tokens

/** How a growth upgrader gains XP; the give command offers each mode by its command id. */
enum class RaidDenGrowthMode(val commandId: String, val displayName: String) {
    STANDARD("standard", "Standard");

    companion object {
        fun fromCommandId(id: String): RaidDenGrowthMode? = entries.find { it.commandId == id }
    }
}
