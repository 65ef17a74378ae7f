// Stand-in for Minecraft: ServerScoreboard.
package net.minecraft;

public final class class_2995 extends class_269 {
}
