// Stand-in for Minecraft: RegistryByteBuf, the buffer play payloads are encoded into.
package net.minecraft;

public class class_9129 extends class_2540 {
}
