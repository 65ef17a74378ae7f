// Stand-in for fabric-permissions-api: answers the given fallback while no permission provider decides.
package me.lucko.fabric.api.permissions.v0;

import net.minecraft.class_1297;
import net.minecraft.class_2168;

public final class Permissions {
    private Permissions() {
    }

    public static boolean check(class_2168 source, String permission, boolean defaultValue) {
        return defaultValue;
    }

    public static boolean check(class_1297 entity, String permission, boolean defaultValue) {
        return defaultValue;
    }
}
