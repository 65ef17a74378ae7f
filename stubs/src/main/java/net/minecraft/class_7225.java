// Stand-in for Minecraft: RegistryWrapper, only its WrapperLookup, handed to saving and loading.
package net.minecraft;

public interface class_7225 {
    interface class_7874 {
    }
}
