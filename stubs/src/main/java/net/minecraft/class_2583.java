// Stand-in for Minecraft: Style, colour, bold and italic of a text.
package net.minecraft;

public record class_2583(class_5251 color, Boolean bold, Boolean italic, class_2558 clickEvent, class_2568 hoverEvent) {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null);

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(color, bold, italic, clickEvent, hoverEvent);
    }

    public class_2583 method_10949(class_2568 hoverEvent) {
        return new class_2583(color, bold, italic, clickEvent, hoverEvent);
    }

    public class_2583 method_27703(class_5251 color) {
        return new class_2583(color, bold, italic, clickEvent, hoverEvent);
    }

    public class_2583 method_10977(class_124 formatting) {
        return method_27703(formatting == null ? null : class_5251.method_27718(formatting));
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, bold, italic, clickEvent, hoverEvent);
    }

    public class_2583 method_10978(Boolean italic) {
        return new class_2583(color, bold, italic, clickEvent, hoverEvent);
    }

    public class_2583 method_27707(class_124 formatting) {
        return switch (formatting) {
            case field_1067 -> method_10982(true);
            case field_1056 -> method_10978(true);
            case field_1070 -> field_24360;
            default -> formatting.method_543() ? method_10977(formatting) : this;
        };
    }

    /** Fills what this style leaves unset from the parent. */
    public class_2583 method_27702(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }
}
