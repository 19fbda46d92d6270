package net.fabricmc.fabric.api.networking.v1;

import dev.architectury.networking.NetworkManager;

import net.minecraft.class_3222;
import net.minecraft.class_8710;

/** Stand-in for Fabric's server networking: sends a payload to one player's client. */
public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    public static void send(class_3222 player, class_8710 payload) {
        // Delivers the payload in-process and logs it, where Fabric sends it over the player's
        // network connection.
        player.client.run(() -> {
            class_8710 received = NetworkManager.deliver(NetworkManager.Side.S2C, payload, player.client.field_1724);
            player.packets.add(received);
            player.field_13995.print("[packet " + player.method_7334().getName() + "] "
                    + received.method_56479().comp_2242());
        });
    }
}
