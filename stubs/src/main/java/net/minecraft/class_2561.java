// Stand-in for Minecraft: Text, literal or translated content with a style and siblings.
package net.minecraft;

public interface class_2561 extends com.mojang.brigadier.Message {
    static class_5250 method_43470(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    class_5250 method_27661();

    /** The plain text, translations resolved, siblings appended. */
    String getString();
}
