// Stand-in for Minecraft: WorldChunk; the stand-in world has every chunk loaded.
package net.minecraft;

public final class class_2818 {
}
