// Stand-in for Minecraft: Block, with its default state, whether it is a solid full cube and whether it is a fluid.
package net.minecraft;

public class class_2248 {
    private final class_2680 defaultState = new class_2680(this, java.util.Map.of());
    private final boolean solid;
    private final boolean fluid;

    public class_2248() {
        this(true, false);
    }

    public class_2248(boolean solid, boolean fluid) {
        this.solid = solid;
        this.fluid = fluid;
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    boolean solid() {
        return solid;
    }

    boolean fluid() {
        return fluid;
    }
}
