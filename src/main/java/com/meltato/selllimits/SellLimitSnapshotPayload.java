package com.meltato.selllimits;

import com.google.gson.Gson;
import com.meltato.network.JsonPayloadCodec;

import java.math.BigInteger;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * A player's sell limits as the client shows them: the window, the switches and, per rule, the
 * usage beside both caps. Sent whole each time.
 */
public record SellLimitSnapshotPayload(
        String window,
        boolean enabled,
        boolean softCapsEnabled,
        boolean hardCapsEnabled,
        List<RuleUsage> rules
) implements class_8710 {
    private static final Gson GSON = new Gson();

    public static final class_8710.class_9154<SellLimitSnapshotPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("meltato", "sell_limit_snapshot"));

    public static final class_9139<class_9129, SellLimitSnapshotPayload> CODEC =
            JsonPayloadCodec.jsonPayloadCodec(GSON, SellLimitSnapshotPayload.class);

    public record RuleUsage(String id, String displayName, BigInteger used, BigInteger softCap, BigInteger hardCap) {
    }

    @Override
    public class_8710.class_9154<SellLimitSnapshotPayload> method_56479() {
        return TYPE;
    }
}
