// Stand-in for Minecraft: ServerCommandSource, the console or a player running a command.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.server.MinecraftServer;

import java.util.function.Supplier;

public final class class_2168 implements class_2172 {
    private static final SimpleCommandExceptionType REQUIRES_PLAYER =
            new SimpleCommandExceptionType(class_2561.method_43470("A player is required to run this command here"));

    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;

    public class_2168(MinecraftServer server, class_3222 player, int level, String name) {
        this.server = server;
        this.player = player;
        this.level = level;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_3222 method_44023() {
        return player;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw REQUIRES_PLAYER.create();
        }
        return player;
    }

    public class_1297 method_9228() {
        return player;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    private void send(class_2561 message) {
        if (player != null) {
            player.method_43496(message);
        } else {
            server.method_43496(message);
        }
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        send(feedback.get());
    }

    public void method_9213(class_2561 message) {
        send(message.method_27661().method_27692(class_124.field_1061));
    }
}
