package net.jalvoto.perplayerquests.progression;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.jalvoto.perplayerquests.network.UniqueClaimSyncPacket;

/** Client mirror of unique-quest claim ownership, applied from {@link UniqueClaimSyncPacket}:
 *  questId -> owner and questId -> owner name. */
@Environment(EnvType.CLIENT)
public final class UniqueClaimClientCache {
    private UniqueClaimClientCache() {}

    private static final Map<Long, UUID> OWNER = new HashMap<>();
    private static final Map<Long, String> OWNER_NAME = new HashMap<>();

    /** Replaces the whole mirror with the packet's snapshot and refreshes the open screen. */
    public static void apply(UniqueClaimSyncPacket packet) {
        // Full replacement: quests missing from the packet become unclaimed on the client.
        OWNER.clear();
        OWNER_NAME.clear();
        for (UniqueClaimSyncPacket.Entry e : packet.entries()) {
            OWNER.put(e.questId(), e.owner());
            // The name is stored as sent; blank or null names get the fallback label in
            // UniqueClaimLock.
            OWNER_NAME.put(e.questId(), e.ownerName());
        }
        PerPlayerScreenRefresh.refresh();
    }

    /** The owner of this claimed quest, or {@code null} if it is unclaimed. */
    public static UUID owner(long questId) {
        return OWNER.get(questId);
    }

    /** The owner's name for this claimed quest, or {@code null} if unclaimed. */
    public static String ownerName(long questId) {
        return OWNER_NAME.get(questId);
    }

    /** {@code true} if SOME player holds this quest. */
    public static boolean isClaimed(long questId) {
        return OWNER.containsKey(questId);
    }

    /** {@code true} if the quest is held by a player other than the local one (or there is no
     *  local player). */
    public static boolean isClaimedByOther(long questId) {
        UUID owner = OWNER.get(questId);
        if (owner == null) {
            return false;
        }
        class_310 mc = class_310.method_1551();
        // Without a local player, any claimed quest counts as held by another player and so reads
        // as locked.
        return mc.field_1724 == null || !owner.equals(mc.field_1724.method_5667());
    }
}
