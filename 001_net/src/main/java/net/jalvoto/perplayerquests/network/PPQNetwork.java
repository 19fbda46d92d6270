/*
 * Registers the mod's five payload receivers with Architectury's NetworkManager, each binding a
 * payload TYPE and STREAM_CODEC to that payload's static handle method. Four listen
 * server-to-client for sync data and one, the admin action, listens client-to-server.
 */
package net.jalvoto.perplayerquests.network;

import dev.architectury.networking.NetworkManager;

public final class PPQNetwork {
    private PPQNetwork() {}

    /**
     * Each receiver here pairs a TYPE with the STREAM_CODEC used to decode it, so the codec must
     * be the same one the sending side encodes with or the fields come out misaligned.
     */
    public static void registerReceivers() {
        NetworkManager.registerReceiver(
                NetworkManager.Side.S2C,
                PerPlayerSyncPacket.TYPE,
                PerPlayerSyncPacket.STREAM_CODEC,
                (packet, context) -> PerPlayerSyncPacket.handle(packet, context)
        );

        NetworkManager.registerReceiver(
                NetworkManager.Side.S2C,
                PerPlayerTeamSyncPacket.TYPE,
                PerPlayerTeamSyncPacket.STREAM_CODEC,
                (packet, context) -> PerPlayerTeamSyncPacket.handle(packet, context)
        );

        // Unique claim sync
        NetworkManager.registerReceiver(
                NetworkManager.Side.S2C,
                UniqueClaimSyncPacket.TYPE,
                UniqueClaimSyncPacket.STREAM_CODEC,
                (packet, context) -> UniqueClaimSyncPacket.handle(packet, context)
        );

        // Admin actions (client -> server)
        NetworkManager.registerReceiver(
                NetworkManager.Side.C2S,
                PerPlayerAdminPacket.TYPE,
                PerPlayerAdminPacket.STREAM_CODEC,
                (packet, context) -> PerPlayerAdminPacket.handle(packet, context)
        );

        NetworkManager.registerReceiver(
                NetworkManager.Side.S2C,
                ServerGlobalSyncPacket.TYPE,
                ServerGlobalSyncPacket.STREAM_CODEC,
                (packet, context) -> ServerGlobalSyncPacket.handle(packet, context)
        );
    }
}
