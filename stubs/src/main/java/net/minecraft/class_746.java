package net.minecraft;

/**
 * Stand-in for Minecraft's LocalPlayer: the client's own player. One JVM holds the server and
 * every client, so it asks its server player for permissions instead of a synced op level.
 */
public class class_746 extends class_742 {
    private final class_3222 serverPlayer;

    public class_746(class_3222 serverPlayer) {
        super(serverPlayer.method_7334());
        this.serverPlayer = serverPlayer;
    }

    @Override
    public boolean method_5687(int level) {
        return serverPlayer.method_5687(level);
    }
}
