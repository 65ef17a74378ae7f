package com.meltato.selllimits;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

/**
 * Keeps a modded client's sell limit display current. Players without the mod on their client
 * get nothing, as they have no channel to receive it on.
 */
public final class SellLimitNetworking {
    private SellLimitNetworking() {
    }

    /** Called once by the mod's entrypoint, before any snapshot is sent. */
    public static void register() {
        PayloadTypeRegistry.playS2C().register(SellLimitSnapshotPayload.TYPE, SellLimitSnapshotPayload.CODEC);
    }

    public static void sendSnapshot(class_3222 player) {
        if (!ServerPlayNetworking.canSend(player, SellLimitSnapshotPayload.TYPE)) {
            return;
        }
        ServerPlayNetworking.send(player, snapshot(player));
    }

    /** Every configured rule is listed; one without usage this window shows zero used. */
    public static SellLimitSnapshotPayload snapshot(class_3222 player) {
        Map<String, BigInteger> usage = SellLimitUsageStore.snapshot(player.method_5667());
        List<SellLimitSnapshotPayload.RuleUsage> rules = new ArrayList<>();
        for (SellLimitConfig.Rule rule : SellLimitConfig.rules()) {
            rules.add(new SellLimitSnapshotPayload.RuleUsage(rule.id, rule.displayName,
                    usage.getOrDefault(rule.id, BigInteger.ZERO), rule.softCapCobbledollars, rule.hardCapCobbledollars));
        }
        return new SellLimitSnapshotPayload(SellLimitUsageStore.windowId(), SellLimitConfig.enabled(),
                SellLimitConfig.softCapsEnabled(), SellLimitConfig.hardCapsEnabled(), List.copyOf(rules));
    }
}
