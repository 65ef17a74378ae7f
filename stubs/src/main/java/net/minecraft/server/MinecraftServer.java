// Stand-in for Minecraft: MinecraftServer, one overworld, the player list, the commands, the tick loop and saving.
package net.minecraft.server;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_26;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5455;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class MinecraftServer {
    private final Consumer<String> output;
    private final class_5455 registryManager = new class_5455() {
    };
    private final class_3324 playerManager = new class_3324(this);
    private final class_2170 commandManager = new class_2170();
    private final class_3218 overworld;
    private final net.minecraft.class_2995 scoreboard = new net.minecraft.class_2995();
    private int ticks;

    public MinecraftServer(Map<String, class_2487> savedData, Consumer<String> output) {
        this.output = output;
        this.overworld = new class_3218(this, new class_26(savedData, registryManager));
        CommandRegistrationCallback.EVENT.invoker().register(commandManager.method_9235(), new net.minecraft.class_7157() {
        }, class_2170.class_5364.field_25420);
    }

    /** Where everything that players and the console are shown goes. */
    public void print(String line) {
        output.accept(line);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    public net.minecraft.class_2995 method_3845() {
        return scoreboard;
    }

    public class_3218 method_30002() {
        return overworld;
    }

    public class_5455 method_30611() {
        return registryManager;
    }

    public int method_3780() {
        return ticks;
    }

    public class_2168 method_3739() {
        return new class_2168(this, null, 4, "Server");
    }

    public void method_43496(class_2561 message) {
        print("[console] " + message.getString());
    }

    /**
     * Nothing here runs this method on a timer, unlike Minecraft's own server loop, so ticks and
     * the tick events advance only when a caller invokes it.
     */
    public void tick() {
        ticks++;
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        overworld.method_18765();
        for (class_3222 player : List.copyOf(playerManager.method_14571())) {
            player.method_5773();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void save() {
        overworld.method_17983().method_125();
    }
}
