/*
 * Ships one set of progress from server to client, not tied to any player in the record, as three
 * count-prefixed sections: progress pairs, started ids and completed ids. The handler stores the
 * decoded record in ServerGlobalClientCache.
 */
package net.jalvoto.perplayerquests.network;

import dev.architectury.networking.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.jalvoto.perplayerquests.progression.ServerGlobalClientCache;

/**
 * The layout matches the first three sections of PerPlayerSyncPacket, without a repeat section, so
 * the two codecs are not interchangeable.
 */
public record ServerGlobalSyncPacket(
        List<long[]> progress,  // entries: [objId, count]
        long[] started,
        long[] completed
) implements class_8710 {
    public static final class_2960 ID = class_2960.method_60655("perplayerquests", "server_global_sync");
    public static final class_8710.class_9154<ServerGlobalSyncPacket> TYPE = new class_8710.class_9154<>(ID);
    public static final class_9139<class_2540, ServerGlobalSyncPacket> STREAM_CODEC =
            class_9139.method_56437((buf, p) -> write(buf, p), ServerGlobalSyncPacket::read);

    public static void write(class_2540 buf, ServerGlobalSyncPacket p) {
        buf.method_10804(p.progress().size());
        // Example: progress [[7, 2]], started [7], completed [] writes 1, 7, 2, then 1, 7, then a
        // count of 0.
        for (long[] pair : p.progress()) { buf.method_52974(pair[0]); buf.method_10791(pair[1]); }
        buf.method_10804(p.started().length);
        for (long id : p.started()) buf.method_52974(id);
        buf.method_10804(p.completed().length);
        for (long id : p.completed()) buf.method_52974(id);
    }

    public static ServerGlobalSyncPacket read(class_2540 buf) {
        int n = buf.method_10816();
        List<long[]> prog = new ArrayList<>(n);
        // Each pair reads the id with readLong and the count with method_10792, mirroring the
        // writes above.
        for (int i = 0; i < n; i++) prog.add(new long[]{ buf.readLong(), buf.method_10792() });
        long[] started = new long[buf.method_10816()];
        for (int i = 0; i < started.length; i++) started[i] = buf.readLong();
        long[] completed = new long[buf.method_10816()];
        for (int i = 0; i < completed.length; i++) completed[i] = buf.readLong();
        return new ServerGlobalSyncPacket(prog, started, completed);
    }

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    public static void handle(ServerGlobalSyncPacket self, NetworkManager.PacketContext ctx) {
        // Cache update is queued through ctx.queue rather than run in the callback.
        ctx.queue(() -> ServerGlobalClientCache.apply(self));
    }
}
