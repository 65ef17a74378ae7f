// Stand-in for Minecraft: ItemStack, an item, a count and its data components.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
        this.components = new LinkedHashMap<>(item == null ? Map.of() : item.defaultComponents());
    }

    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7934(int amount) {
        this.count -= amount;
    }

    public void method_7933(int amount) {
        this.count += amount;
    }

    public int method_7914() {
        return method_7909().method_7882();
    }

    public class_1799 method_7971(int amount) {
        int taken = Math.min(amount, count);
        class_1799 split = method_46651(taken);
        method_7934(taken);
        return split;
    }

    public class_1799 method_7972() {
        return method_7960() ? field_8037 : method_46651(count);
    }

    public class_1799 method_46651(int count) {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    /** The custom name, else the item name component, else the item's translated name. */
    public class_2561 method_7964() {
        class_2561 name = method_57824(class_9334.field_49631);
        if (name == null) {
            name = method_57824(class_9334.field_50239);
        }
        return (name == null ? method_7909().method_7848() : name).method_27661();
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T method_57825(class_9331<? extends T> type, T fallback) {
        T value = method_57824(type);
        return value == null ? fallback : value;
    }

    public boolean method_57826(class_9331<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) {
        return (T) components.remove(type);
    }

    public static boolean method_31577(class_1799 left, class_1799 right) {
        return left.method_7909() == right.method_7909() && left.components.equals(right.components);
    }

    /** Saves the item id, the count and every component that has an NBT form. */
    public class_2487 method_57358(class_7225.class_7874 registries) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", Objects.toString(class_7923.field_41178.method_10221(item)));
        nbt.method_10569("count", count);
        class_2487 saved = new class_2487();
        components.forEach((type, value) -> {
            class_2520 encoded = type.encode(value);
            if (encoded != null) {
                saved.method_10566(type.id(), encoded);
            }
        });
        if (!saved.method_33133()) {
            nbt.method_10566("components", saved);
        }
        return nbt;
    }

    public static Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 element) {
        class_2487 nbt = (class_2487) element;
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(nbt.method_10558("id")));
        if (item == null) {
            return Optional.empty();
        }
        class_1799 stack = new class_1799(item, nbt.method_10550("count"));
        class_2487 saved = nbt.method_10562("components");
        for (String key : saved.method_10541()) {
            class_9331<?> type = class_9334.TYPES.get(key);
            if (type != null) {
                stack.components.put(type, type.decode(saved.method_10580(key), registries));
            }
        }
        return Optional.of(stack);
    }

    /** "id xN {components}", the form the stand-in server prints. */
    @Override
    public String toString() {
        if (method_7960()) {
            return "empty";
        }
        String text = class_7923.field_41178.method_10221(item) + " x" + count;
        Object data = components.get(class_9334.field_49628);
        return data == null ? text : text + " " + data;
    }
}
