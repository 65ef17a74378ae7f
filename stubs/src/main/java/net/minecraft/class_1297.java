// Stand-in for Minecraft: Entity, a UUID, a name, the world it is in, its passengers and its tracked data.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class class_1297 {
    protected final UUID uuid;
    protected class_1937 world;
    private final List<class_1297> passengers = new ArrayList<>();
    private final class_2945 dataTracker = new class_2945();
    private boolean removed;
    private double x;
    private double y = 64;
    private double z;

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
        // Returns the bare name; Minecraft also applies team formatting and a hover event.
        return method_5477();
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_5858(class_1297 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_23320() {
        // A fixed 1.62 for every entity here; Minecraft adds each entity's own standing eye
        // height.
        return y + 1.62;
    }

    public double method_23321() {
        return z;
    }

    public class_2338 method_24515() {
        return new class_2338(class_3532.method_15357(x), class_3532.method_15357(y), class_3532.method_15357(z));
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_5455 method_56673() {
        return world.method_30349();
    }

    public List<class_1297> method_5685() {
        return passengers;
    }

    public class_2945 method_5841() {
        return dataTracker;
    }

    public boolean method_5805() {
        return !removed;
    }

    public void method_31472() {
        removed = true;
        world.removeEntity(this);
    }
}
