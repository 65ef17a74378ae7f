// Stand-in for Minecraft: Team, a scoreboard team whose prefix and suffix decorate its members' names.
package net.minecraft;

public final class class_268 {
    private final String name;
    private class_2561 prefix = class_2561.method_43470("");
    private class_2561 suffix = class_2561.method_43470("");

    public class_268(String name) {
        this.name = name;
    }

    public String method_1197() {
        return name;
    }

    public void method_1138(class_2561 suffix) {
        this.suffix = suffix;
    }

    /** The member's name between the team's prefix and suffix. */
    public class_5250 method_1198(class_2561 name) {
        return class_2561.method_43470("").method_10852(prefix).method_10852(name).method_10852(suffix);
    }
}
