package com.meltato.selllimits;

/**
 * The sell limits feature's entry for the reload command.
 */
public final class MeltaToSellLimitsMod {
    private MeltaToSellLimitsMod() {
    }

    /** The config goes first, as the usage store's window ids follow the configured window. */
    public static void reload() {
        SellLimitConfig.reload();
        SellLimitUsageStore.reload();
    }
}
