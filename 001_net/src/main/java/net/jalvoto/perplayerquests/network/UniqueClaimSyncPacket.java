/*
 * Sends the list of unique quest claims from server to client: for each quest id, the owner's UUID
 * and the owner name. The decoded list is passed to UniqueClaimClientCache.apply as a queued task.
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
import net.jalvoto.perplayerquests.progression.UniqueClaimClientCache;

public record UniqueClaimSyncPacket(List<Entry> entries) implements class_8710 {
    /**
     * One claim: questId, owner UUID and ownerName string, in that wire order.
     */
    public record Entry(long questId, UUID owner, String ownerName) {}

    public static final class_2960 ID = class_2960.method_60655("perplayerquests", "unique_claim_sync");
    public static final class_8710.class_9154<UniqueClaimSyncPacket> TYPE = new class_8710.class_9154<>(ID);
    public static final class_9139<class_2540, UniqueClaimSyncPacket> STREAM_CODEC =
            class_9139.method_56437((buf, p) -> write(buf, p), UniqueClaimSyncPacket::read);

    public static void write(class_2540 buf, UniqueClaimSyncPacket p) {
        buf.method_10804(p.entries().size());
        for (Entry e : p.entries()) {
            buf.method_52974(e.questId());
            buf.method_10797(e.owner());
            buf.method_10814(e.ownerName());
        }
    }

    /**
     * Java evaluates the Entry constructor arguments left to right, which is what makes the inline
     * reads consume questId, owner and ownerName in the order write produced them.
     */
    public static UniqueClaimSyncPacket read(class_2540 buf) {
        int n = buf.method_10816();
        List<Entry> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            list.add(new Entry(
                    buf.readLong(),
                    buf.method_10790(),
                    buf.method_19772()
            ));
        }
        return new UniqueClaimSyncPacket(list);
    }

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    /**
     * Cache update runs as a queued task via ctx.queue.
     */
    public static void handle(UniqueClaimSyncPacket self, NetworkManager.PacketContext ctx) {
        ctx.queue(() -> UniqueClaimClientCache.apply(self));
    }
}
