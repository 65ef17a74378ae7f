// Stand-in for Minecraft: Block, with its default state.
package net.minecraft;

public class class_2248 {
    private final class_2680 defaultState = new class_2680(this, java.util.Map.of());

    public class_2680 method_9564() {
        return defaultState;
    }
}
