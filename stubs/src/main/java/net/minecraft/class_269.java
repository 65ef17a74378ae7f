// Stand-in for Minecraft: Scoreboard, its teams and which team each score holder (player name) is in.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_269 {
    private final Map<String, class_268> teams = new LinkedHashMap<>();
    private final Map<String, class_268> teamsByHolder = new HashMap<>();

    public class_268 method_1153(String name) {
        return teams.get(name);
    }

    public class_268 method_1171(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        class_268 team = new class_268(name);
        teams.put(name, team);
        return team;
    }

    public void method_1191(class_268 team) {
        teams.remove(team.method_1197());
        teamsByHolder.values().removeIf(member -> member == team);
    }

    /** A holder is in one team at a time: joining another leaves the first. */
    public boolean method_1172(String holder, class_268 team) {
        teamsByHolder.put(holder, team);
        return true;
    }

    public class_268 method_1164(String holder) {
        return teamsByHolder.get(holder);
    }
}
