package net.jalvoto.perplayerquests.progression;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2507;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Persists the shared server-global state to the world directory so it survives restarts.
 */
public final class ServerGlobalStorage {
    private ServerGlobalStorage() {}

    private static final class_5218 ROOT = class_5218.field_24188;
    private static final String FILE = "perplayerquests_server_global.dat";

    private static Path file(MinecraftServer server) {
        return server.method_27050(ROOT).resolve(FILE);
    }

    public static void load(MinecraftServer server) {
        Path path = file(server);
        // A missing file resets the static state, so data from a previously loaded world does not
        // carry over.
        if (!Files.exists(path)) {
            ServerGlobalProgress.clearAll();
            return;
        }
        try {
            ServerGlobalProgress.load(class_2507.method_10633(path));
        } catch (IOException e) {
            // An unreadable file starts empty; the next save then overwrites it with the current
            // state.
            ServerGlobalProgress.clearAll();
        }
    }

    public static void save(MinecraftServer server) {
        try {
            class_2507.method_10630(ServerGlobalProgress.save(), file(server));
        } catch (IOException ignored) {
            // best-effort; a failed save just loses the latest progress on next restart
        }
    }
}
