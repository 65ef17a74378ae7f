// Stand-in for Cobblemon Raid Dens: the seven raid tiers, weakest first.
package com.necro.raid.dens.common.data.raid;

public enum RaidTier {
    TIER_ONE,
    TIER_TWO,
    TIER_THREE,
    TIER_FOUR,
    TIER_FIVE,
    TIER_SIX,
    TIER_SEVEN
}
