package net.fabricmc.fabric.api.client.networking.v1;

import dev.architectury.networking.NetworkManager;

import net.minecraft.class_310;
import net.minecraft.class_8710;

/** Stand-in for Fabric's client networking: sends a payload from the current client to the server. */
public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    public static void send(class_8710 payload) {
        NetworkManager.deliver(NetworkManager.Side.C2S, payload, class_310.method_1551().serverPlayer);
    }
}
