package net.minecraft;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;

/**
 * Stand-in for Minecraft's client (Minecraft). One JVM holds every player's client; while a
 * packet for a player is handled or that player's screen is used, {@link #method_1551()} and
 * {@link ClientQuestFile#INSTANCE} point at that player's client.
 */
public class class_310 {
    /** The client in use when no player's client is: no local player. */
    private static final class_310 NONE = new class_310(null);
    private static class_310 current = NONE;

    public final class_746 field_1724;
    /** The server side of this client's connection. */
    public final class_3222 serverPlayer;
    /** The open screen (Minecraft's Screen; here whichever screen object the client shows). */
    public Object field_1755;
    /** This client's copy of the quest file. */
    public ClientQuestFile questFile;

    class_310(class_3222 player) {
        this.serverPlayer = player;
        this.field_1724 = player == null ? null : new class_746(player);
    }

    public static class_310 method_1551() {
        return current;
    }

    /** Runs a task with this client as the current one, then restores the previous one. */
    public void run(Runnable task) {
        class_310 previous = current;
        ClientQuestFile previousFile = ClientQuestFile.INSTANCE;
        current = this;
        ClientQuestFile.INSTANCE = questFile;
        try {
            task.run();
        } finally {
            current = previous;
            ClientQuestFile.INSTANCE = previousFile;
        }
    }
}
