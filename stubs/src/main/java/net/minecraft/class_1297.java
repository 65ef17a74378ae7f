// Stand-in for Minecraft: Entity, a UUID, a name and the world it is in.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    protected final UUID uuid;
    protected class_1937 world;

    protected class_1297(class_1937 world, UUID uuid) {
        this.world = world;
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1937 method_37908() {
        return world;
    }

    public abstract class_2561 method_5477();

    public class_2561 method_5476() {
        return method_5477();
    }
}
