package net.jalvoto.perplayerquests.progression;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.jalvoto.perplayerquests.api.IUniqueQuest;

/**
 * The core unique-quest operations:
 *
 * <ul>
 *   <li>{@link #isLockedForActor} — whether an actor is barred from a unique quest.</li>
 *   <li>{@link #onProgressAttempt} — the ON_START atomic claim + authorize.</li>
 *   <li>{@link #onCompleted} — the ON_COMPLETE claim after a quest completes.</li>
 * </ul>
 */
public final class UniqueGate {
    private UniqueGate() {}

    /**
     * {@code true} when {@code quest} is unique, either GLOBAL-marked or inheriting its
     * uniqueness via {@link UniqueInheritance}.
     */
    public static boolean isUnique(Quest quest) {
        if (quest == null) return false;
        if (quest instanceof IUniqueQuest u && u.mqt$isUniqueGlobal()) return true;
        return UniqueInheritance.inherits(quest);
    }

    // Only called after isUnique() returned true, which implies quest is an IUniqueQuest.
    @SuppressWarnings("DataFlowIssue")
    private static IUniqueQuest asUnique(Quest quest) { return (IUniqueQuest) quest; }

    /**
     * {@code true} means the actor is barred from this quest:
     *
     * <ul>
     *   <li>inherited quest: locked for everyone while the source has no owner; once the source
     *       is owned, locked for every non-owner.</li>
     *   <li>ordinary unique (no owner yet): never locked — first come, first serve.</li>
     *   <li>ordinary unique (owner present): locked for every non-owner.</li>
     *   <li>non-unique quest: never locked.</li>
     * </ul>
     */
    public static boolean isLockedForActor(TeamData teamData, Quest quest) {
        if (!isUnique(quest)) return false;
        // A quest that is both GLOBAL-marked and inheriting follows the inherited rule, because
        // this branch is checked before its own claim record.
        if (UniqueInheritance.inherits(quest)) {
            UUID owner = UniqueInheritance.owner(quest);
            // Unlike an ordinary unclaimed unique, an inherited quest stays locked for everyone
            // until its source has an owner.
            if (owner == null) return true;
            UUID actor = PerPlayerActor.resolve(teamData);
            return actor == null || !actor.equals(owner);
        }
        // An ordinary unique is locked or not based only on this quest's own claim record.
        return UniqueClaims.isLockedForActor(teamData, quest.id);
    }

    /**
     * Called when the actor has just touched {@code quest}. Claims atomically if unclaimed and
     * the quest locks on start, and reports whether the actor may progress.
     *
     * Non-unique quests and a {@code null} actor are always allowed. Inherited uniques never
     * self-claim; they allow progress only for the owner of their upstream source.
     */
    public static boolean onProgressAttempt(TeamData teamData, Quest quest, UUID actor) {
        // A null actor cannot own anything, so no claim is attempted and progress is allowed.
        if (!isUnique(quest) || actor == null) return true;
        if (UniqueInheritance.inherits(quest)) {
            // Never self-claim an inherited unique: grant progress only once the upstream
            // source is already owned by this actor.
            UUID inheritedOwner = UniqueInheritance.owner(quest);
            return inheritedOwner != null && inheritedOwner.equals(actor);
        }
        IUniqueQuest u = asUnique(quest);
        UUID owner = UniqueClaims.owner(quest.id);
        // Once the quest is owned, only the owner may progress, whatever the lock mode.
        if (owner != null) return owner.equals(actor);
        // Unclaimed & we have an actor:
        if (u.mqt$getUniqueLock() == IUniqueQuest.UniqueLock.ON_START) {
            // Atomic. When several players touch the quest first at the same moment, only one of
            // them gets the claim, and only that player triggers the sync and announcement.
            if (UniqueClaims.tryClaim(quest.id, actor)) {
                onClaimed(teamData, quest, actor);
                return true;
            }
            // Lost a tight race: fall back to ownership truth.
            return UniqueClaims.owner(quest.id) != null && UniqueClaims.owner(quest.id).equals(actor);
        }
        // ON_COMPLETE: unclaimed quests may be touched by anyone (they'll claim on completion).
        return true;
    }

    /**
     * Called when {@code quest} has just completed. Claims it for the completer when it is an
     * ordinary unclaimed ON_COMPLETE unique, then syncs and (if enabled) announces the claim.
     */
    public static void onCompleted(TeamData teamData, Quest quest, UUID actor) {
        if (!isUnique(quest) || actor == null) return;
        // Inherited uniques never claim on their own completion.
        if (UniqueInheritance.inherits(quest)) return;
        IUniqueQuest u = asUnique(quest);
        // Only ON_COMPLETE uniques claim here. ON_START uniques were already claimed or refused at
        // their first progress.
        if (u.mqt$getUniqueLock() != IUniqueQuest.UniqueLock.ON_COMPLETE) return;
        // tryClaim also returns true when the actor already owns the quest, so an owned quest is
        // skipped and its claim is not synced and announced again.
        if (!UniqueClaims.isClaimed(quest.id) && UniqueClaims.tryClaim(quest.id, actor)) {
            onClaimed(teamData, quest, actor);
        }
        // If it was already owned by someone else, leave the owner as-is: first claim wins.
    }

    /**
     * Post-claim fan-out shared by both lock points: broadcast the claim table to all players
     * and (if enabled) announce the claim in chat.
     */
    private static void onClaimed(TeamData teamData, Quest quest, UUID actor) {
        // The claim is already stored at this point. This check skips only the sync and
        // announcement when the file is not a server file or has no server.
        if (!(teamData.getFile() instanceof ServerQuestFile sqf)) return;
        MinecraftServer server = sqf.server;
        if (server == null) return;

        UniqueSync.broadcastClaim(server, quest.id, actor);

        // Guards the cast in asUnique.
        if (isUnique(quest) && asUnique(quest).mqt$announceClaim()) {
            class_3222 p = server.method_3760().method_14602(actor);
            // When the owner is offline, the announcement shows the UUID string instead of a name.
            String who = p != null ? p.method_7334().getName() : actor.toString();
            class_2561 msg = class_2561.method_43469(
                    "perplayerquests.unique.claimed_broadcast", who, quest.getTitle()
            ).method_27692(class_124.field_1065);
            server.method_3760().method_43514(msg, false);
        }
    }
}
