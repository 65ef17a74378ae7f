package com.syvavik.config

import com.syvavik.config.SyvaVikConfig.MAX_RANK_INDEX

object SyvaVikSettingsConfig {
    private const val FILE = "settings.json"

    data class Settings(
        val duelRangeBlocks: Double,
        val rematchCooldownMinutes: Int,
        val allowDynamax: Boolean,
        val allowTerastallize: Boolean,
        val allowZMoves: Boolean,
        val allowMegaEvolution: Boolean,
        val broadcastDuelResult: Boolean,
        val broadcastRankUp: Boolean,
        val inactivityDecayEnabled: Boolean,
        /** Days without a ZA battle per decay step. */
        val inactivityDecayDaysPerRank: Int,
        val inactivityDecayPointsPerPeriod: Int,
        /** Players below this rank index are never decayed; 0 decays every rank. */
        val inactivityDecayMinRankIndex: Int,
        val shinyBoostEnabled: Boolean,
        /** Shiny rolls at the top rank; the lowest rank rolls once, as without the boost. */
        val shinyBoostMaxRolls: Double,
    ) {
        // Derived from the minute and day values in the file, so they are not written to it
        // (gson writes fields only, and these have none).
        val rematchCooldownMs: Long get() = rematchCooldownMinutes * 60_000L
        val inactivityDecayPeriodMs: Long get() = inactivityDecayDaysPerRank * 86_400_000L
    }

    private val defaults = Settings(
        duelRangeBlocks = 16.0,
        rematchCooldownMinutes = 2,
        allowDynamax = false,
        allowTerastallize = false,
        allowZMoves = false,
        allowMegaEvolution = true,
        broadcastDuelResult = true,
        broadcastRankUp = true,
        inactivityDecayEnabled = true,
        inactivityDecayDaysPerRank = 7,
        inactivityDecayPointsPerPeriod = 15,
        inactivityDecayMinRankIndex = 13,
        shinyBoostEnabled = true,
        shinyBoostMaxRolls = 3.0,
    )

    /** Replaced as a whole, so get() returns either the old or the new settings, never a mix. */
    @Volatile
    private var current: Settings = defaults

    fun load(): Settings {
        current = SyvaVikConfig.readRoot(FILE) { SyvaVikConfig.toJson(defaults) }?.let(::sanitize) ?: defaults
        return current
    }

    fun get(): Settings = current

    private fun sanitize(r: SyvaVikConfig.Reader): Settings {
        val d = defaults
        return Settings(
            // The manager floors the range at one block anyway; below that nobody could duel.
            duelRangeBlocks = r.double("duelRangeBlocks", d.duelRangeBlocks) { it >= 1.0 },
            // 0 turns the rematch cooldown off.
            rematchCooldownMinutes = r.int("rematchCooldownMinutes", d.rematchCooldownMinutes) { it >= 0 },
            allowDynamax = r.boolean("allowDynamax", d.allowDynamax),
            allowTerastallize = r.boolean("allowTerastallize", d.allowTerastallize),
            allowZMoves = r.boolean("allowZMoves", d.allowZMoves),
            allowMegaEvolution = r.boolean("allowMegaEvolution", d.allowMegaEvolution),
            broadcastDuelResult = r.boolean("broadcastDuelResult", d.broadcastDuelResult),
            broadcastRankUp = r.boolean("broadcastRankUp", d.broadcastRankUp),
            inactivityDecayEnabled = r.boolean("inactivityDecayEnabled", d.inactivityDecayEnabled),
            // A period of 0 days would decay on every pass; inactivityDecayEnabled is the way
            // to turn decay off.
            inactivityDecayDaysPerRank = r.int("inactivityDecayDaysPerRank", d.inactivityDecayDaysPerRank) { it >= 1 },
            inactivityDecayPointsPerPeriod =
                r.int("inactivityDecayPointsPerPeriod", d.inactivityDecayPointsPerPeriod) { it >= 0 },
            inactivityDecayMinRankIndex =
                r.int("inactivityDecayMinRankIndex", d.inactivityDecayMinRankIndex) { it in 0..MAX_RANK_INDEX },
            shinyBoostEnabled = r.boolean("shinyBoostEnabled", d.shinyBoostEnabled),
            // Fewer than one roll would make shinies rarer than without the boost.
            shinyBoostMaxRolls = r.double("shinyBoostMaxRolls", d.shinyBoostMaxRolls) { it >= 1.0 },
        )
    }
}
