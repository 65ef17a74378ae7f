// Stand-in for Fabric API: sends play payloads to players whose client has the mod (the stand-in server's
// client action opens a player's channels); a sent payload is encoded, decoded and printed.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class ServerPlayNetworking {
    /** Players whose client has the mod installed. */
    public static final Set<UUID> MODDED_CLIENTS = new HashSet<>();

    private ServerPlayNetworking() {
    }

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return MODDED_CLIENTS.contains(player.method_5667()) && PayloadTypeRegistry.playS2C().codec(type) != null;
    }

    @SuppressWarnings("unchecked")
    public static void send(class_3222 player, class_8710 payload) {
        class_9139<class_9129, class_8710> codec = (class_9139<class_9129, class_8710>) PayloadTypeRegistry.playS2C().codec(payload.method_56479());
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + payload.method_56479() + " is not registered");
        }
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        player.field_13995.print("[payload to " + player.method_7334().getName() + "] " + codec.decode(buf));
    }
}
