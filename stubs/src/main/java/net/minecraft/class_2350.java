// Stand-in for Minecraft: Direction.
package net.minecraft;

public enum class_2350 {
    field_11033,
    field_11036
}
