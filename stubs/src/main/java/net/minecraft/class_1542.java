// Stand-in for Minecraft: ItemEntity, a stack dropped in the world, named after the stack as the real one is.
package net.minecraft;

import java.util.UUID;

public final class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(world, UUID.randomUUID());
        this.stack = stack;
        method_5814(x, y, z);
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(stack.method_7964().getString() + " x" + stack.method_7947());
    }
}
