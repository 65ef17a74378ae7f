// Stand-in for Minecraft: FireworkRocketEntity; the stand-in world keeps it as a named entity that holds its stack.
package net.minecraft;

import java.util.UUID;

public final class class_1671 extends class_1297 {
    private final class_1799 stack;

    public class_1671(class_1937 world, class_1297 shooter, double x, double y, double z, class_1799 stack) {
        this(world, x, y, z, stack);
    }

    public class_1671(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(world, UUID.randomUUID());
        this.stack = stack.method_7972();
        method_5814(x, y, z);
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470("Firework Rocket");
    }
}
