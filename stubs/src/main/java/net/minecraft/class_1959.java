// Stand-in for Minecraft: Biome; the stand-in biomes carry nothing but their registry id.
package net.minecraft;

public final class class_1959 {
}
