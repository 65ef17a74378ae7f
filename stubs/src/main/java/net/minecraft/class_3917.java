// Stand-in for Minecraft: ScreenHandlerType, how a client builds the menu of this type.
package net.minecraft;

public final class class_3917<T extends class_1703> {
    private final class_3918<T> factory;

    public class_3917(class_3918<T> factory, class_7699 features) {
        this.factory = factory;
    }

    public interface class_3918<T extends class_1703> {
        T create(int syncId, class_1661 playerInventory);
    }
}
