package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for Minecraft's EntityArgument, players only: the parsed value is the selector text
 * (a player name, @a or @s), resolved against the online players by {@link #method_9312}.
 */
public class class_2186 implements ArgumentType<String> {
    private class_2186() {}

    /** players */
    public static class_2186 method_9308() {
        return new class_2186();
    }

    @Override
    public String parse(String token) throws CommandSyntaxException {
        if (token.startsWith("@") && !token.equals("@a") && !token.equals("@s")) {
            throw new CommandSyntaxException("Unknown selector: " + token);
        }
        return token;
    }

    /** getPlayers: @a every online player, @s the source's player, else the player with that name. */
    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name)
            throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        class_2168 source = context.getSource();
        class_3324 players = source.method_9211().method_3760();
        List<class_3222> found;
        if (selector.equals("@a")) {
            found = List.copyOf(players.method_14571());
        } else if (selector.equals("@s")) {
            found = source.getPlayer() == null ? List.of() : List.of(source.getPlayer());
        } else {
            class_3222 player = players.method_14566(selector);
            found = player == null ? List.of() : List.of(player);
        }
        if (found.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return found;
    }
}
