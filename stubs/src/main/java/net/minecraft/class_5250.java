// Stand-in for Minecraft: MutableText, the one Text implementation here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * Joins the literal or translated string with its siblings' strings; the style is ignored.
 */
public final class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> operator) {
        return method_10862(operator.apply(style));
    }

    public class_5250 method_27692(class_124 formatting) {
        return method_10862(style.method_27707(formatting));
    }

    public class_5250 method_27696(class_2583 parent) {
        return method_10862(style.method_27702(parent));
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, args);
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }

    /** Only the content, without siblings: the translated string or the literal. */
    public String contentString() {
        if (literal != null) {
            return literal;
        }
        String pattern = class_2477.method_10517().method_48307(key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof class_2561 text ? text.getString() : String.valueOf(args[i]);
        }
        try {
            // Uses String.format with %d read as %s; Minecraft parses translation patterns itself.
            return String.format(pattern.replace("%d", "%s"), shown);
        } catch (java.util.IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(contentString());
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    @Override
    public String toString() {
        // Plain string; Minecraft's toString shows content, siblings and style.
        return getString();
    }
}
