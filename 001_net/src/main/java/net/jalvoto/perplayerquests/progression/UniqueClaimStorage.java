/*
 * Stores UniqueClaims in a fixed file in the world directory using NBT. load replaces the
 * in-memory claims with the file's content, and clears them when the file is missing or
 * unreadable. save writes the current claims and ignores write errors.
 */
package net.jalvoto.perplayerquests.progression;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Persists unique-quest claims server-side in the world directory.
 */
public final class UniqueClaimStorage {
    private UniqueClaimStorage() {}

    private static final class_5218 ROOT = class_5218.field_24188;
    private static final String FILE = "perplayerquests_unique_claims.dat";

    private static Path file(MinecraftServer server) {
        return server.method_27050(ROOT).resolve(FILE);
    }

    public static void load(MinecraftServer server) {
        Path path = file(server);
        // Clearing here stops claims still held from an earlier load from carrying over into a
        // world with no saved file.
        if (!Files.exists(path)) {
            UniqueClaims.clearAll();
            return;
        }
        try {
            class_2487 root = class_2507.method_10633(path);
            UniqueClaims.load(root);
        } catch (IOException e) {
            // A read error also leaves no claims, so the server keeps running instead of failing
            // the load.
            UniqueClaims.clearAll();
        }
    }

    public static void save(MinecraftServer server) {
        Path path = file(server);
        try {
            class_2507.method_10630(UniqueClaims.save(), path);
        } catch (IOException ignored) {
            // best-effort persistence; a failed write just loses the latest claims on restart
        }
    }
}
