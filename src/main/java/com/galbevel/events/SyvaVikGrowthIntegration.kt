package com.galbevel.events

import com.galbevel.tokens.GrowthRaidDenUpgraderConfig
import com.syvavik.api.SyvaVikEvents

/** A ZA Royale duel win feeds the winner's growth upgrader. */
object SyvaVikGrowthIntegration {
    fun register() {
        SyvaVikEvents.DUEL_WIN.subscribe { event ->
            RaidDenGrowthXpHandler.awardXp(event.winner, GrowthRaidDenUpgraderConfig.get().zaRoyaleWinXp, "ZA Royale win")
        }
    }
}
