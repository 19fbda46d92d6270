package net.jalvoto.perplayerquests.progression;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.jalvoto.perplayerquests.network.ServerGlobalSyncPacket;

/**
 * Client side: replaces the contents of {@link ServerGlobalProgress} with the snapshot from a
 * {@link ServerGlobalSyncPacket} and refreshes the open screen.
 */
@Environment(EnvType.CLIENT)
public final class ServerGlobalClientCache {
    private ServerGlobalClientCache() {}

    public static void apply(ServerGlobalSyncPacket packet) {
        // The packet is the full state, so clearing first drops ids the server no longer reports
        // instead of leaving them stale.
        ServerGlobalProgress.clearAll();
        for (long[] pair : packet.progress()) {
            ServerGlobalProgress.setProgress(pair[0], pair[1]);
        }
        for (long id : packet.started()) {
            // setStarted stamps the client's current time; only the presence of the flag carries
            // over from the server.
            ServerGlobalProgress.setStarted(id, true);
        }
        for (long id : packet.completed()) {
            ServerGlobalProgress.setCompleted(id, true);
        }
        ServerGlobalScreenRefresh.refresh();
    }
}
