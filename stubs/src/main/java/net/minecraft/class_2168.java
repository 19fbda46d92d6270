package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's CommandSourceStack: who runs a command (a player, or null for the
 * console) with which permission level. Feedback is kept in {@link #successes} and
 * {@link #failures} and printed through the server.
 */
public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int permissionLevel;
    public final List<class_2561> successes = new ArrayList<>();
    public final List<class_2561> failures = new ArrayList<>();

    public class_2168(MinecraftServer server, class_3222 player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** getServer */
    public MinecraftServer method_9211() {
        return server;
    }

    /** hasPermission */
    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    /** The player running the command, or null for the console. */
    public class_3222 getPlayer() {
        return player;
    }

    /** sendFailure */
    public void method_9213(class_2561 message) {
        failures.add(message);
        server.print("[error] " + message.getString());
    }

    /** sendSuccess */
    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
        class_2561 text = message.get();
        successes.add(text);
        server.print("[ok] " + text.getString());
    }
}
