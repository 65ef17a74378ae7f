// Stand-in for Minecraft: DataFixTypes; the stand-in does no data fixing.
package net.minecraft;

public enum class_4284 {
    field_45077
}
