// Stand-in for fabric-permissions-api: answers from the stand-in LuckPerms when it has the node, else the fallback.
package me.lucko.fabric.api.permissions.v0;

import me.lucko.luckperms.StandInLuckPerms;
import net.minecraft.class_1297;
import net.minecraft.class_2168;

public final class Permissions {
    private Permissions() {
    }

    public static boolean check(class_2168 source, String permission, boolean defaultValue) {
        return source.method_9228() == null ? defaultValue : check(source.method_9228(), permission, defaultValue);
    }

    public static boolean check(class_1297 entity, String permission, boolean defaultValue) {
        Boolean value = StandInLuckPerms.lookup(entity.method_5667(), permission);
        return value == null ? defaultValue : value;
    }
}
