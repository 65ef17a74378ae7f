// Stand-in for Minecraft: ScreenHandlerFactory, makes the server's side of a menu.
package net.minecraft;

@FunctionalInterface
public interface class_1270 {
    class_1703 method_17357(int syncId, class_1661 playerInventory, class_1657 player);
}
