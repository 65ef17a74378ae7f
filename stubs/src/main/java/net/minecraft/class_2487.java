// Stand-in for Minecraft: NbtCompound, named tags that are stored and read back by type.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public final class class_2487 implements class_2520 {
    /**
     * Keys keep insertion order here, for key listing and printing, unlike Minecraft's compound,
     * whose hash map gives no set order.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    public boolean method_10573(String key, int type) {
        class_2520 value = entries.get(key);
        return value != null && (value.method_10711() == type || (type == 99 && value instanceof class_2514));
    }

    public Set<String> method_10541() {
        return entries.keySet();
    }

    public class_2520 method_10580(String key) {
        return entries.get(key);
    }

    public class_2520 method_10566(String key, class_2520 value) {
        return entries.put(key, value);
    }

    public void method_10551(String key) {
        entries.remove(key);
    }

    public void method_10582(String key, String value) {
        entries.put(key, class_2519.method_23256(value));
    }

    public void method_10569(String key, int value) {
        entries.put(key, new class_2514((byte) 3, value));
    }

    public void method_10548(String key, float value) {
        entries.put(key, new class_2514((byte) 5, value));
    }

    public void method_10567(String key, byte value) {
        entries.put(key, new class_2514((byte) 1, value));
    }

    public void method_10556(String key, boolean value) {
        method_10567(key, (byte) (value ? 1 : 0));
    }

    /** UUIDs are kept as their text here (the real compound keeps an int array). */
    public void method_25927(String key, UUID value) {
        method_10582(key, value.toString());
    }

    private Number number(String key) {
        return entries.get(key) instanceof class_2514 number ? number.value() : 0;
    }

    public int method_10550(String key) {
        return number(key).intValue();
    }

    public float method_10583(String key) {
        return number(key).floatValue();
    }

    public byte method_10571(String key) {
        return number(key).byteValue();
    }

    public boolean method_10577(String key) {
        return method_10571(key) != 0;
    }

    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 string ? string.method_10714() : "";
    }

    public boolean method_25928(String key) {
        // Any string tag whose text parses as a UUID counts here, whereas Minecraft's compound
        // asks for an int array of four.
        try {
            UUID.fromString(method_10558(key));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public UUID method_25926(String key) {
        return UUID.fromString(method_10558(key));
    }

    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    /** A list whose elements are not of the asked type reads as empty, like the real one. */
    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.get(0).method_10711() == type)) {
            return list;
        }
        return new class_2499();
    }

    public boolean method_33133() {
        return entries.isEmpty();
    }

    @Override
    public byte method_10711() {
        return 10;
    }

    @Override
    public class_2487 method_10707() {
        class_2487 copy = new class_2487();
        entries.forEach((key, value) -> copy.entries.put(key, value.method_10707()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2487 compound && compound.entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        return entries.entrySet().stream().map(entry -> entry.getKey() + ":" + entry.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
