/*
 * Ships one player's quest progress from server to client as four length-prefixed sections, then
 * passes the decoded record to PerPlayerClientSync.apply. write and read mirror each other field
 * by field, so any change to one must be made to the other.
 */
package net.jalvoto.perplayerquests.network;

import dev.architectury.networking.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.jalvoto.perplayerquests.progression.PerPlayerClientSync;

/**
 * taskProgress holds [id, value] pairs, started and completed hold plain ids, and repeatState
 * holds [questId, count, when] triples; write indexes exactly those positions, so shorter arrays
 * throw.
 */
public record PerPlayerSyncPacket(
        List<long[]> taskProgress,
        long[] started,
        long[] completed,
        List<long[]> repeatState
) implements class_8710 {
    public static final class_2960 ID = class_2960.method_60655("perplayerquests", "per_player_sync");
    public static final class_8710.class_9154<PerPlayerSyncPacket> TYPE = new class_8710.class_9154<>(ID);
    public static final class_9139<class_2540, PerPlayerSyncPacket> STREAM_CODEC =
            class_9139.method_56437((buf, p) -> write(buf, p), PerPlayerSyncPacket::read);

    public static void write(class_2540 buf, PerPlayerSyncPacket p) {
        buf.method_10804(p.taskProgress().size());
        // Example: taskProgress [[5, 3]] writes size 1, then 5 with method_52974 and 3 with
        // method_10791.
        for (long[] pair : p.taskProgress()) { buf.method_52974(pair[0]); buf.method_10791(pair[1]); }
        buf.method_10804(p.started().length);
        for (long id : p.started()) buf.method_52974(id);
        buf.method_10804(p.completed().length);
        for (long id : p.completed()) buf.method_52974(id);
        buf.method_10804(p.repeatState().size());
        // The count is cast to int before writing, so e[1] must fit in an int; read widens it back
        // into the long array.
        for (long[] e : p.repeatState()) { buf.method_52974(e[0]); buf.method_10804((int)e[1]); buf.method_10791(e[2]); }
    }

    public static PerPlayerSyncPacket read(class_2540 buf) {
        int n = buf.method_10816();
        List<long[]> tp = new ArrayList<>(n);
        for (int i = 0; i < n; i++) tp.add(new long[]{buf.readLong(), buf.method_10792()});
        long[] started = new long[buf.method_10816()];
        for (int i = 0; i < started.length; i++) started[i] = buf.readLong();
        long[] completed = new long[buf.method_10816()];
        for (int i = 0; i < completed.length; i++) completed[i] = buf.readLong();
        int rn = buf.method_10816();
        List<long[]> repeatState = new ArrayList<>(rn);
        for (int i = 0; i < rn; i++) { long questId = buf.readLong(); int count = buf.method_10816(); long when = buf.method_10792(); repeatState.add(new long[]{questId, count, when}); }
        return new PerPlayerSyncPacket(tp, started, completed, repeatState);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    public static void handle(PerPlayerSyncPacket self, NetworkManager.PacketContext ctx) {
        // Runs apply as a queued task rather than inside the receive callback.
        ctx.queue(() -> PerPlayerClientSync.apply(self));
    }
}
