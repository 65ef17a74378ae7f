package com.galbevel.tokens.alpha

/** The quests an Alpha Essence can carry; configKey names each in alpha_progression.json. */
enum class AlphaEssenceObjectiveType(val configKey: String, val displayName: String) {
    KNOCKOUTS("knockouts", "Knockouts"),
    EVS("evs", "EVs Gained"),
    DAMAGE_DEALT("damage_dealt", "Damage Dealt"),
    DAMAGE_TAKEN("damage_taken", "Damage Taken")
}
