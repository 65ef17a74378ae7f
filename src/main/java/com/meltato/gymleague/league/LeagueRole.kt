package com.meltato.gymleague.league

/** A player's place in the league; records store the [id], chat and the GUI show the [displayName]. */
enum class LeagueRole(val id: String, val displayName: String) {
    TRAINER("trainer", "Trainer"),
    GYM_LEADER("gym_leader", "Gym Leader"),
    ELITE_FOUR("elite_four", "Elite Four"),
    CHAMPION("champion", "Champion");

    companion object {
        /** The role of a record nobody has assigned one to. */
        val DEFAULT = TRAINER

        /** Unknown or hand-mangled ids read as [DEFAULT], so a bad record never locks a player out. */
        fun fromId(id: String): LeagueRole = staffAssignable(id) ?: DEFAULT

        /**
         * The role staff typed, by id and in any case, or null. [TRAINER] is included, so staff can
         * demote a leader back to an ordinary trainer.
         */
        fun staffAssignable(raw: String): LeagueRole? =
            entries.firstOrNull { it.id.equals(raw.trim(), ignoreCase = true) }
    }
}
