/*
 * Ships progress for several players at once from server to client, keyed by player UUID, in two
 * count-prefixed lists: per-object started and completed flags, then per-quest repeat state. The
 * decoded record goes to PerPlayerClientSync.applyTeam.
 */
package net.jalvoto.perplayerquests.network;

import dev.architectury.networking.NetworkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.jalvoto.perplayerquests.progression.PerPlayerClientSync;

public record PerPlayerTeamSyncPacket(List<Entry> entries,
                                      List<RepeatEntry> repeatEntries) implements class_8710 {
    /**
     * One player's state for one object; started and completed are sent as two separate booleans,
     * so both may be true or both false together.
     */
    public record Entry(UUID player, long objId, boolean started, boolean completed) {}
    /**
     * Repeat record for one player and quest: completionCount and repeatableTime, encoded like
     * PerPlayerSyncPacket's repeat section but with the player UUID written first.
     */
    public record RepeatEntry(UUID player, long questId, int completionCount, long repeatableTime) {}

    public static final class_2960 ID = class_2960.method_60655("perplayerquests", "per_player_team_sync");
    public static final class_8710.class_9154<PerPlayerTeamSyncPacket> TYPE = new class_8710.class_9154<>(ID);
    public static final class_9139<class_2540, PerPlayerTeamSyncPacket> STREAM_CODEC =
            class_9139.method_56437((buf, p) -> write(buf, p), PerPlayerTeamSyncPacket::read);

    public static void write(class_2540 buf, PerPlayerTeamSyncPacket p) {
        buf.method_10804(p.entries().size());
        // Each entry is UUID, objId, started, completed; read below takes them back in that order.
        for (Entry e : p.entries()) { buf.method_10797(e.player()); buf.method_52974(e.objId()); buf.method_52964(e.started()); buf.method_52964(e.completed()); }
        buf.method_10804(p.repeatEntries().size());
        for (RepeatEntry e : p.repeatEntries()) { buf.method_10797(e.player()); buf.method_52974(e.questId()); buf.method_10804(e.completionCount()); buf.method_10791(e.repeatableTime()); }
    }

    public static PerPlayerTeamSyncPacket read(class_2540 buf) {
        int n = buf.method_10816();
        List<Entry> entries = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            UUID player = buf.method_10790();
            long objId = buf.readLong();
            boolean started = buf.readBoolean();
            boolean completed = buf.readBoolean();
            entries.add(new Entry(player, objId, started, completed));
        }
        // The second count is read only after every first-list entry, so an empty entries list
        // still carries its zero count ahead of it.
        int rn = buf.method_10816();
        List<RepeatEntry> repeatEntries = new ArrayList<>(rn);
        for (int i = 0; i < rn; i++) {
            UUID player = buf.method_10790();
            long questId = buf.readLong();
            int count = buf.method_10816();
            long when = buf.method_10792();
            repeatEntries.add(new RepeatEntry(player, questId, count, when));
        }
        return new PerPlayerTeamSyncPacket(entries, repeatEntries);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    public static void handle(PerPlayerTeamSyncPacket self, NetworkManager.PacketContext ctx) {
        // Applied through ctx.queue, the same way as the single-player sync.
        ctx.queue(() -> PerPlayerClientSync.applyTeam(self));
    }
}
