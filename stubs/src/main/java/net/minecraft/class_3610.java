// Stand-in for Minecraft: FluidState, whether a block holds fluid.
package net.minecraft;

public record class_3610(boolean empty) {
    public boolean method_15769() {
        return empty;
    }
}
