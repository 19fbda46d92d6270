package net.jalvoto.perplayerquests.progression;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObject;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.jalvoto.perplayerquests.api.IUniqueQuest;

/** Client read-side of the UNIQUE claim store. */
@Environment(EnvType.CLIENT)
public final class ClientClaimView {
    private ClientClaimView() {}

    /**
     * True when someone holds the slot and it isn't the local player. With no local player, any
     * claim counts as someone else's.
     */
    public static boolean isClaimedByOther(Quest quest) {
        UUID owner = resolveOwner(quest);
        if (owner == null) return false;
        class_310 mc = class_310.method_1551();
        return mc.field_1724 == null || !owner.equals(mc.field_1724.method_5667());
    }

    /** Is this quest's UNIQUE slot claimed by anyone? */
    public static boolean isClaimed(Quest quest) {
        return resolveOwner(quest) != null;
    }

    /** Display name of whoever claimed this quest's UNIQUE slot, or {@code null} if unclaimed or the
     *  owner's name isn't known. Mirrors the inheritance resolution of {@link #isClaimedByOther}. */
    public static String ownerName(Quest quest) {
        if (UniqueInheritance.inherits(quest)) {
            Quest source = sourceQuest(quest);
            return source == null ? null : UniqueClaimClientCache.ownerName(source.id);
        }
        return UniqueClaimClientCache.ownerName(quest.id);
    }

    /**
     * A quest that inherits uniqueness takes the owner of its upstream UNIQUE quest. Any other
     * quest uses its own claim.
     */
    private static UUID resolveOwner(Quest quest) {
        if (UniqueInheritance.inherits(quest)) {
            Quest source = sourceQuest(quest);
            return source == null ? null : UniqueClaimClientCache.owner(source.id);
        }
        return UniqueClaimClientCache.owner(quest.id);
    }

    /**
     * Depth-first over dependencies. It returns the first dependency that is itself UNIQUE,
     * otherwise it recurses into inheriting ones. Returns null when no source is found.
     */
    private static Quest sourceQuest(Quest quest) {
        if (quest == null) return null;
        // Dependency order decides which source wins when several qualify.
        for (QuestObject dep : quest.streamDependencies().toList()) {
            if (dep instanceof Quest depQuest) {
                if (depQuest instanceof IUniqueQuest u && u.mqt$isUniqueGlobal()) return depQuest;
                if (UniqueInheritance.inherits(depQuest)) {
                    Quest upstream = sourceQuest(depQuest);
                    if (upstream != null) return upstream;
                }
            }
        }
        return null;
    }
}
