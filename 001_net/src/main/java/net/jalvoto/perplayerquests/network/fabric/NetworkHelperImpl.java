/*
 * Fabric-side bodies for sending custom payloads: client-to-server through ClientPlayNetworking,
 * and server-to-one-player through ServerPlayNetworking.
 */
package net.jalvoto.perplayerquests.network.fabric;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

/**
 * Fabric implementation of platform-specific network operations.
 */
public class NetworkHelperImpl {
    
    public static void sendToServer(class_8710 payload) {
        ClientPlayNetworking.send(payload);
    }
    
    /**
     * Sends only to the given player's connection, so other players receive nothing.
     */
    public static void sendToPlayer(class_3222 player, class_8710 payload) {
        ServerPlayNetworking.send(player, payload);
    }
}
