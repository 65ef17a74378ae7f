// Stand-in for Minecraft: ServerPlayerEntity; what it is sent is printed by the stand-in server.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

import java.util.OptionalInt;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    private final int permissionLevel;
    private int nextSyncId;
    /** The title of the open menu, which the client's screen would show. */
    public class_2561 menuTitle;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile, int permissionLevel) {
        super(world, profile);
        this.field_13995 = server;
        this.permissionLevel = permissionLevel;
    }

    /** The name, decorated by the player's scoreboard team when in one. */
    @Override
    public class_2561 method_5476() {
        class_268 team = field_13995.method_3845().method_1164(method_7334().getName());
        return team == null ? method_5477() : team.method_1198(method_5477());
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }

    public class_2168 method_5671() {
        return new class_2168(field_13995, this, permissionLevel, method_7334().getName());
    }

    public void method_43496(class_2561 message) {
        field_13995.print("[to " + method_7334().getName() + "] " + message.getString());
    }

    public void method_7353(class_2561 message, boolean overlay) {
        method_43496(message);
    }

    public OptionalInt method_17355(class_3908 factory) {
        if (field_7512 != null) {
            method_7346();
        }
        nextSyncId = nextSyncId % 100 + 1;
        class_1703 handler = factory.method_17357(nextSyncId, method_31548(), this);
        if (handler == null) {
            return OptionalInt.empty();
        }
        field_7512 = handler;
        menuTitle = factory.method_5476();
        field_13995.print("[menu to " + method_7334().getName() + "] " + menuTitle.getString());
        return OptionalInt.of(nextSyncId);
    }

    public void method_7346() {
        if (field_7512 != null) {
            field_7512.method_7595(this);
            field_7512 = null;
            menuTitle = null;
        }
    }

    /** One player tick: the open menu syncs (and closes once unusable), then the inventory ticks. */
    public void method_5773() {
        if (field_7512 != null) {
            field_7512.method_7623();
            if (!field_7512.method_7597(this)) {
                method_7346();
            }
        }
        method_31548().method_7381();
    }
}
