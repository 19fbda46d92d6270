package net.jalvoto.perplayerquests.progression;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObject;

import java.util.UUID;

import net.jalvoto.perplayerquests.api.IUniqueQuest;

/**
 * Resolves inherited uniqueness on demand. A quest whose inherit mode is
 * {@code FROM_DEPENDENCY} takes its owner from the first upstream dependency that is a unique
 * anchor: either directly GLOBAL-unique, or — resolved transitively — reached through a
 * dependency that itself inherits. Nothing is cached. While no owned anchor is found, the
 * inheriting quest has no owner.
 */
public final class UniqueInheritance {
    private UniqueInheritance() {}

    /** {@code null} when the quest does not implement {@link IUniqueQuest}. */
    private static IUniqueQuest asUnique(Quest quest) {
        return quest != null && quest instanceof IUniqueQuest u ? u : null;
    }

    /**
     * {@code true} when {@code quest} is set to inherit its uniqueness from a dependency.
     */
    public static boolean inherits(Quest quest) {
        IUniqueQuest u = asUnique(quest);
        return u != null && u.mqt$getUniqueInherit()
                == IUniqueQuest.UniqueInherit.FROM_DEPENDENCY;
    }

    /**
     * Walks the dependencies in order looking for the unique anchor: the first dependency that
     * is directly GLOBAL-unique is returned; an inheriting dependency is resolved recursively
     * and its anchor returned if it has one. {@code null} when no anchor is found.
     */
    private static Quest sourceQuest(Quest quest) {
        if (quest == null) return null;
        // Dependencies are checked in stream order and the first anchor found wins, so reordering
        // dependencies can change which claim the quest takes its owner from.
        for (QuestObject dep : quest.streamDependencies().toList()) {
            if (dep instanceof Quest depQuest) {
                IUniqueQuest u = asUnique(depQuest);
                // A GLOBAL-marked dependency counts as an anchor even if it is also set to
                // inherit.
                if (u != null && u.mqt$isUniqueGlobal()) return depQuest;
                if (inherits(depQuest)) {
                    // A chain of inheriting quests resolves to the GLOBAL quest at its root. An
                    // inheriting dependency with no anchor is skipped and the search goes on to
                    // the next dependency.
                    Quest upstream = sourceQuest(depQuest);
                    if (upstream != null) return upstream;
                }
            }
        }
        return null;
    }

    /**
     * Live owner of the inherited unique, resolved against the source quest's claim record.
     * Returns {@code null} when not inheriting, when no source exists, or while the source
     * quest is unclaimed.
     */
    public static UUID owner(Quest quest) {
        if (!inherits(quest)) return null;
        Quest source = sourceQuest(quest);
        // Resolved on every call, so claiming or releasing the source takes effect here at once.
        return source == null ? null : UniqueClaims.owner(source.id);
    }

    /** {@code true} when inheriting and the source quest is already owned by someone. */
    public static boolean isClaimed(Quest quest) {
        return owner(quest) != null;
    }
}
