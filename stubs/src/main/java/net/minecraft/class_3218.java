// Stand-in for Minecraft: ServerWorld, ticked by the server, holding the saved-data manager.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public final class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 persistentStateManager;

    public class_3218(MinecraftServer server, class_26 persistentStateManager) {
        super(false);
        this.server = server;
        this.persistentStateManager = persistentStateManager;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    public class_26 method_17983() {
        return persistentStateManager;
    }

    /** Entity status 17 is a firework rocket's explosion, which players would see. */
    public void method_8421(class_1297 entity, byte status) {
        if (status == 17) {
            server.print("[effect] " + entity.method_5477().getString() + " exploded at " + entity.method_24515());
        }
    }

    public void method_18765() {
        time++;
    }
}
