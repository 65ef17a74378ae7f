// Stand-in for Minecraft: NbtElement, one value of an NBT tree.
package net.minecraft;

public interface class_2520 {
    byte method_10711();

    class_2520 method_10707();

    String toString();
}
