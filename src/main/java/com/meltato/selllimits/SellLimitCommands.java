/*
 * Adds the selllimits admin subcommands to a supplied command tree: reload the configuration, show
 * one player's usage per rule, and reset usage for one player or for everyone, optionally narrowed
 * to one rule. Resets check the rule id against SellLimitConfig before touching
 * SellLimitUsageStore, then push fresh snapshots through SellLimitNetworking so clients see the
 * cleared values.
 */
package com.meltato.selllimits;

import com.meltato.command.MeltaToPermissions;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class SellLimitCommands {
    /**
     * US integer grouping, so 1234567 prints as 1,234,567 whatever the server locale.
     */
    private static final NumberFormat NUMBER_FORMAT = NumberFormat.getIntegerInstance(Locale.US);
    /**
     * Rule ids are fetched on each suggestion request, so ids added by a reload are offered
     * without registering the commands again.
     */
    private static final SuggestionProvider<class_2168> RULE_SUGGESTIONS = (context, builder) ->
            class_2172.method_9265(SellLimitConfig.ruleIds(), builder);

    private SellLimitCommands() {
    }

    public static void registerMeltaTo(LiteralArgumentBuilder<class_2168> root) {
        // Every subcommand hangs under this one node, so the requires check built from
        // SELL_LIMITS_ADMIN and 2 guards all of them.
        LiteralArgumentBuilder<class_2168> sellLimits = class_2170.method_9247("selllimits")
                .requires(MeltaToPermissions.require(MeltaToPermissions.SELL_LIMITS_ADMIN, 2));
        sellLimits.then(class_2170.method_9247("reload").executes(context -> reload(context.getSource())));
        sellLimits.then(class_2170.method_9247("status")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                        .executes(context -> status(context.getSource(), class_2186.method_9315(context, "player")))));
        // The player-only form passes a null rule, which resetPlayer treats as every rule.
        sellLimits.then(class_2170.method_9247("reset")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                        .executes(context -> resetPlayer(context.getSource(), class_2186.method_9315(context, "player"), null))
                        .then(class_2170.method_9244("rule", StringArgumentType.word())
                                .suggests(RULE_SUGGESTIONS)
                                .executes(context -> resetPlayer(context.getSource(), class_2186.method_9315(context, "player"), StringArgumentType.getString(context, "rule"))))));
        sellLimits.then(class_2170.method_9247("resetall")
                .executes(context -> resetAll(context.getSource(), null))
                .then(class_2170.method_9244("rule", StringArgumentType.word())
                        .suggests(RULE_SUGGESTIONS)
                        .executes(context -> resetAll(context.getSource(), StringArgumentType.getString(context, "rule")))));
        root.then(sellLimits);
    }

    private static int reload(class_2168 source) {
        MeltaToSellLimitsMod.reload();
        source.method_9226(() -> class_2561.method_43470("Reloaded MeltaTo sell limits.").method_27692(class_124.field_1060), true);
        return 1;
    }

    private static int status(class_2168 source, class_3222 player) {
        Map<String, BigInteger> usage = SellLimitUsageStore.snapshot(player.method_5667());
        StringBuilder message = new StringBuilder();
        message.append("Sell limits for ").append(player.method_7334().getName())
                .append(" (").append(SellLimitUsageStore.windowId()).append("): ")
                .append(configSummary()).append(". Usage: ");
        // first suppresses the separator before the first rule, giving "A x, B y" with no leading
        // comma.
        boolean first = true;
        for (SellLimitConfig.Rule rule : SellLimitConfig.rules()) {
            if (!first) {
                message.append(", ");
            }
            // Rules absent from the snapshot show as zero usage rather than being skipped.
            BigInteger used = usage.getOrDefault(rule.id, BigInteger.ZERO);
            message.append(rule.displayName).append(" ").append(ruleUsage(rule, used));
            first = false;
        }
        source.method_9226(() -> class_2561.method_43470(message.toString()).method_27692(class_124.field_1054), false);
        return 1;
    }

    /**
     * Checks run from broadest to narrowest: a disabled feature hides the cap flags, and only when
     * at least one cap is on are both cap states listed.
     */
    private static String configSummary() {
        if (!SellLimitConfig.enabled()) {
            return "feature disabled";
        }
        if (!SellLimitConfig.softCapsEnabled() && !SellLimitConfig.hardCapsEnabled()) {
            return "caps disabled";
        }
        return "soft caps " + state(SellLimitConfig.softCapsEnabled()) + ", hard caps " + state(SellLimitConfig.hardCapsEnabled());
    }

    private static String state(boolean enabled) {
        return enabled ? "enabled" : "disabled";
    }

    /**
     * Hard caps take precedence over soft caps: with both enabled, used 1500 and a hard cap of
     * 10000 render as 1,500/10,000, and the soft cap is not shown.
     */
    private static String ruleUsage(SellLimitConfig.Rule rule, BigInteger used) {
        String formattedUsed = NUMBER_FORMAT.format(used);
        if (SellLimitConfig.hardCapsEnabled()) {
            return formattedUsed + "/" + NUMBER_FORMAT.format(rule.hardCapCobbledollars) + " CobbleDollars";
        }
        if (SellLimitConfig.softCapsEnabled()) {
            return formattedUsed + " CobbleDollars, soft cap " + NUMBER_FORMAT.format(rule.softCapCobbledollars) + " CobbleDollars";
        }
        return formattedUsed + " CobbleDollars";
    }

    private static int resetPlayer(class_2168 source, class_3222 player, String ruleId) {
        // Validation happens before the store is touched, so an unknown rule changes nothing and
        // the command returns 0.
        if (!validRule(source, ruleId)) {
            return 0;
        }
        int changed = SellLimitUsageStore.resetPlayer(player.method_5667(), player.method_7334().getName(), ruleId);
        // The player gets a fresh snapshot however many entries changed, including zero.
        SellLimitNetworking.sendSnapshot(player);
        String scope = ruleId == null ? "all sell limits" : "sell limit " + ruleId;
        // The count decides the noun: 1 gives "entry", and any other value, including 0, gives
        // "entries".
        source.method_9226(() -> class_2561.method_43470("Reset " + scope + " for " + player.method_7334().getName()
                + " (" + changed + " entr" + (changed == 1 ? "y" : "ies") + ").").method_27692(class_124.field_1060), true);
        return 1;
    }

    private static int resetAll(class_2168 source, String ruleId) {
        if (!validRule(source, ruleId)) {
            return 0;
        }
        // Here changed is the store's count for the whole reset, which the message reports as
        // players.
        int changed = SellLimitUsageStore.resetAll(ruleId);
        // Every player in this list gets a new snapshot, since any of them may hold usage that was
        // just cleared.
        for (class_3222 player : source.method_9211().method_3760().method_14571()) {
            SellLimitNetworking.sendSnapshot(player);
        }
        String scope = ruleId == null ? "all sell limits" : "sell limit " + ruleId;
        source.method_9226(() -> class_2561.method_43470("Reset " + scope + " for " + changed + " player" + (changed == 1 ? "" : "s") + ".")
                .method_27692(class_124.field_1060), true);
        return 1;
    }

    private static boolean validRule(class_2168 source, String ruleId) {
        // A null id stands for all rules and always passes; any other id must resolve through
        // SellLimitConfig.rule, or an error goes back to the source.
        if (ruleId == null || SellLimitConfig.rule(ruleId) != null) {
            return true;
        }
        source.method_9213(class_2561.method_43470("Unknown sell limit rule: " + ruleId));
        return false;
    }
}
