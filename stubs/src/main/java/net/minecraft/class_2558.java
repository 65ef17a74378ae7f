// Stand-in for Minecraft: ClickEvent, what clicking a chat text does.
package net.minecraft;

public record class_2558(class_2559 action, String value) {
    public enum class_2559 {
        field_11749,
        field_11750,
        field_11745
    }
}
