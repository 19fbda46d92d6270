/*
 * Static send helpers for payloads, one toward the server and one toward a given class_3222
 * player; under @ExpectPlatform both simply forward to NetworkHelperImpl.
 */
package net.jalvoto.perplayerquests.network;

import dev.architectury.injectables.annotations.ExpectPlatform;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.jalvoto.perplayerquests.network.fabric.NetworkHelperImpl;

public class NetworkHelper {
    @ExpectPlatform
    public static void sendToServer(class_8710 payload) {
        NetworkHelperImpl.sendToServer(payload);
    }

    @ExpectPlatform
    public static void sendToPlayer(class_3222 player, class_8710 payload) {
        NetworkHelperImpl.sendToPlayer(player, payload);
    }
}
