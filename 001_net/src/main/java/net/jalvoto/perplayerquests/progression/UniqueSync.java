package net.jalvoto.perplayerquests.progression;

import dev.ftb.mods.ftbquests.quest.QuestObjectBase;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.jalvoto.perplayerquests.api.IUniqueQuest;
import net.jalvoto.perplayerquests.network.NetworkHelper;
import net.jalvoto.perplayerquests.network.UniqueClaimSyncPacket;

/**
 * Sends the {@link UniqueClaims} table to clients.
 */
public final class UniqueSync {
    private UniqueSync() {}

    /** Sends the claim table to every online player. */
    public static void broadcastAll(MinecraftServer server) {
        if (server == null) return;
        var packet = buildPacket(server);
        for (class_3222 p : server.method_3760().method_14571()) {
            NetworkHelper.sendToPlayer(p, packet);
        }
    }

    /** Sends the claim table to a single player. */
    public static void sendTo(class_3222 player) {
        // Nothing is sent when the player's server field is null, because the packet is built from
        // that server.
        if (player == null || player.field_13995 == null) return;
        NetworkHelper.sendToPlayer(player, buildPacket(player.field_13995));
    }

    /** Claim broadcast after {@link UniqueClaims#tryClaim} wins: currently just a full broadcast. */
    public static void broadcastClaim(MinecraftServer server, long questId, UUID owner) {
        // Every online player receives the full table, which includes the new claim.
        broadcastAll(server);
    }

    private static UniqueClaimSyncPacket buildPacket(MinecraftServer server) {
        // Built from a copy, so the table can keep changing while the entries are assembled.
        Map<Long, UUID> snapshot = UniqueClaims.snapshot();
        List<UniqueClaimSyncPacket.Entry> entries = new ArrayList<>(snapshot.size());
        snapshot.forEach((questId, owner) -> {
            class_3222 p = server.method_3760().method_14602(owner);
            // An owner who is offline gets an empty name. The owner UUID is still sent.
            String name = p != null ? p.method_7334().getName() : "";
            // Anonymous mode: blank the name before sending so the client never receives it.
            if (ServerQuestFile.INSTANCE != null) {
                QuestObjectBase obj = ServerQuestFile.INSTANCE.getBase(questId);
                if (obj instanceof IUniqueQuest u
                        && u.mqt$getClaimantDisplay() == IUniqueQuest.ClaimantDisplay.ANONYMOUS) {
                    // ANONYMOUS is a per-quest setting and blanks only this entry's name. The
                    // owner UUID is still included.
                    name = "";
                }
            }
            entries.add(new UniqueClaimSyncPacket.Entry(questId, owner, name));
        });
        return new UniqueClaimSyncPacket(entries);
    }
}
