// Stand-in for Minecraft: EntitySelector, here a player name (or @s for the command's own player).
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public final class class_2300 {
    private static final SimpleCommandExceptionType PLAYER_NOT_FOUND =
            new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    private final String name;

    public class_2300(String name) {
        this.name = name;
    }

    public class_3222 method_9811(class_2168 source) throws CommandSyntaxException {
        class_3222 player = name.equals("@s") ? source.method_44023()
                : source.method_9211().method_3760().method_14566(name);
        if (player == null) {
            throw PLAYER_NOT_FOUND.create();
        }
        return player;
    }
}
