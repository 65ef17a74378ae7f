// Stand-in for Minecraft: ItemGroup, a creative tab with a title, an icon and entries collected on demand.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class class_1761 {
    private final class_2561 displayName;
    private final Supplier<class_1799> icon;
    private final class_7914 entryCollector;

    private class_1761(class_2561 displayName, Supplier<class_1799> icon, class_7914 entryCollector) {
        this.displayName = displayName;
        this.icon = icon;
        this.entryCollector = entryCollector;
    }

    public class_2561 method_7737() {
        return displayName;
    }

    /** The tab's stacks, in the order its collector adds them. */
    public List<class_1799> method_47313() {
        List<class_1799> stacks = new ArrayList<>();
        entryCollector.accept(null, new class_7704() {
            @Override
            public void method_45420(class_1799 stack) {
                stacks.add(stack);
            }
        });
        return stacks;
    }

    public static class class_7913 {
        private class_2561 displayName = class_2561.method_43470("");
        private Supplier<class_1799> icon = () -> class_1799.field_8037;
        private class_7914 entryCollector = (context, entries) -> { };

        public class_7913 method_47321(class_2561 displayName) {
            this.displayName = displayName;
            return this;
        }

        public class_7913 method_47320(Supplier<class_1799> icon) {
            this.icon = icon;
            return this;
        }

        public class_7913 method_47317(class_7914 entryCollector) {
            this.entryCollector = entryCollector;
            return this;
        }

        public class_1761 method_47324() {
            return new class_1761(displayName, icon, entryCollector);
        }
    }

    /** The display context of a tab's contents; the stand-in has none to offer. */
    public static final class class_8128 {
    }

    @FunctionalInterface
    public interface class_7914 {
        void accept(class_8128 displayContext, class_7704 entries);
    }

    public interface class_7704 {
        void method_45420(class_1799 stack);

        default void method_45421(class_1935 item) {
            method_45420(new class_1799(item.method_8389()));
        }
    }
}
