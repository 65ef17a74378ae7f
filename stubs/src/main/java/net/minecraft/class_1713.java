// Stand-in for Minecraft: SlotActionType, the kinds of menu click the stand-in handles.
package net.minecraft;

public enum class_1713 {
    field_7790,
    field_7794,
    field_7791
}
