// Stand-in for Minecraft: DynamicRegistryManager, the server's registry lookup.
package net.minecraft;

public interface class_5455 extends class_7225.class_7874 {
}
