package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's ServerPlayer. Each one comes with its own client (one JVM holds the
 * integrated server and every client) and keeps what it saw: chat lines and received packets.
 */
public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    /** This player's client: its Minecraft instance with the local player. */
    public final class_310 client;
    public final List<class_2561> chat = new ArrayList<>();
    public final List<class_8710> packets = new ArrayList<>();

    public class_3222(MinecraftServer server, GameProfile profile) {
        super(profile);
        this.field_13995 = server;
        this.client = new class_310(this);
    }

    @Override
    public boolean method_5687(int level) {
        return field_13995.getPermissionLevel(method_5667()) >= level;
    }

    @Override
    public void method_43496(class_2561 message) {
        chat.add(message);
        field_13995.print("[chat " + method_7334().getName() + "] " + message.getString());
    }
}
