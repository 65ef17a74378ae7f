// Stand-in for Minecraft: TypedActionResult, a result with the stack left in hand.
package net.minecraft;

public final class class_1271<T> {
    private final T value;

    /**
     * The result argument is dropped here, so unlike Minecraft's TypedActionResult nothing returns
     * it; only the value is kept.
     */
    public class_1271(class_1269 result, T value) {
        this.value = value;
    }

    public static <T> class_1271<T> method_22427(T value) {
        return new class_1271<>(class_1269.field_5812, value);
    }

    public static <T> class_1271<T> method_22428(T value) {
        return new class_1271<>(class_1269.field_21466, value);
    }

    public static <T> class_1271<T> method_22430(T value) {
        return new class_1271<>(class_1269.field_5811, value);
    }

    public static <T> class_1271<T> method_22431(T value) {
        return new class_1271<>(class_1269.field_5814, value);
    }

    public T method_5466() {
        return value;
    }
}
