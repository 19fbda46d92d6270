package net.jalvoto.perplayerquests.progression;

import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.jalvoto.perplayerquests.api.IUniqueQuest;

/**
 * Unique-quest lock gate. A quest is unique when it carries an explicit unique flag or inherits
 * unique. Such a quest is LOCKED for the viewer unless the viewer owns it. On the server the
 * claim records are consulted; on the client the synced claim mirror.
 */
public final class UniqueClaimLock {
    private UniqueClaimLock() {}

    /** {@code true} when the quest is unique (own flag or inherited). */
    private static boolean isUnique(Quest quest) {
        if (quest == null) return false;
        // The explicit flag is checked before inheritance.
        if (quest instanceof IUniqueQuest u && u.mqt$isUniqueGlobal()) return true;
        return UniqueInheritance.inherits(quest);
    }

    public static boolean isLockedForViewer(TeamData teamData, Quest quest) {
        if (!isUnique(quest)) {
            return false;
        }
        BaseQuestFile file = teamData == null ? null : teamData.getFile();
        if (file != null && file.isServerSide()) {
            // Inheriting quests use the inherited owner and never consult the claim records.
            if (UniqueInheritance.inherits(quest)) {
                UUID owner = UniqueInheritance.owner(quest);
                // An inheriting quest with no owner is locked for everybody.
                if (owner == null) {
                    return true;
                }
                UUID actor = PerPlayerActor.resolve(teamData);
                // If no actor can be resolved, the quest stays locked.
                return actor == null || !actor.equals(owner);
            }
            return UniqueClaims.isLockedForActor(teamData, quest.id);
        }
        // Client side: the synced mirror — lock iff claimed by someone else (the owner
        // itself reads unlocked); as on the server, an inheriting quest without an owner is
        // locked for everybody.
        if (UniqueInheritance.inherits(quest) && !ClientClaimView.isClaimed(quest)) return true;
        return ClientClaimView.isClaimedByOther(quest);
    }

    /**
     * The red "claimed by" line for a locked unique quest; null when not locked.
     */
    public static class_2561 reasonForViewer(TeamData teamData, Quest quest) {
        // Null means not locked, so callers can skip the line entirely.
        if (!isLockedForViewer(teamData, quest)) {
            return null;
        }
        String owner = displayName(teamData, quest);
        return class_2561
                .method_43469("perplayerquests.unique.locked_claimed", owner)
                .method_27692(class_124.field_1061);
    }

    /** Claimant display name: on the server the owner's online profile name, on the client the
     *  name from the synced mirror; the anonymous label when unknown or anonymous. */
    private static String displayName(TeamData teamData, Quest quest) {
        BaseQuestFile file = teamData == null ? null : teamData.getFile();
        boolean anonymous = isAnonymous(quest);
        if (file != null && file.isServerSide()) {
            // Server side: inheriting quests take the inherited owner; standalone reads the claims.
            UUID owner = UniqueInheritance.inherits(quest)
                    ? UniqueInheritance.owner(quest) : UniqueClaims.owner(quest.id);
            // A missing owner or the anonymous setting both show the generic label, before any
            // player lookup.
            if (owner == null) return anonymousLabel();
            if (anonymous) return anonymousLabel();
            // Only online owners are looked up, so an offline owner or a missing server file shows
            // the generic label.
            class_3222 p = ServerQuestFile.INSTANCE == null ? null
                    : ServerQuestFile.INSTANCE.server.method_3760().method_14602(owner);
            return p != null ? p.method_7334().getName() : anonymousLabel();
        }
        String clientName = ClientClaimView.ownerName(quest);
        // A null or blank mirrored name falls back to the generic label.
        return clientName != null && !clientName.isBlank() ? clientName : anonymousLabel();
    }

    private static boolean isAnonymous(Quest quest) {
        // Checked only for unique quests; any non-unique quest is never treated as anonymous.
        return isUnique(quest)
                && ((IUniqueQuest) quest).mqt$getClaimantDisplay()
                == IUniqueQuest.ClaimantDisplay.ANONYMOUS;
    }

    private static String anonymousLabel() {
        return class_2561
                .method_43471("perplayerquests.unique.somebody").getString();
    }
}
