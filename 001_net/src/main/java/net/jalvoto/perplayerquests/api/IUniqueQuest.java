package net.jalvoto.perplayerquests.api;

/**
 * Uniqueness flags: first-come, first-served exclusivity.
 */
public interface IUniqueQuest {

    /** "Lock at": when the claim is taken. */
    enum UniqueLock {
        ON_START,
        ON_COMPLETE
    }

    /** How a claimed task renders for other players. */
    enum UniqueView {
        MARKED_CLAIMED,
        HIDDEN_FOR_OTHERS
    }

    /** How the claimant is shown. */
    enum ClaimantDisplay {
        NAME,
        ANONYMOUS
    }

    /** Whether the uniqueness is inherited from a dependency. */
    enum UniqueInherit {
        NONE,
        FROM_DEPENDENCY
    }

    /**
     * Unlike IPerPlayerObject, every getter and setter here is abstract, so an implementor must
     * store all six values itself.
     */
    boolean mqt$isUniqueGlobal();

    void mqt$setUniqueGlobal(boolean uniqueGlobal);

    UniqueInherit mqt$getUniqueInherit();

    void mqt$setUniqueInherit(UniqueInherit inherit);

    UniqueLock mqt$getUniqueLock();

    void mqt$setUniqueLock(UniqueLock lock);

    UniqueView mqt$getUniqueView();

    void mqt$setUniqueView(UniqueView view);

    boolean mqt$announceClaim();

    void mqt$setAnnounceClaim(boolean announce);

    ClaimantDisplay mqt$getClaimantDisplay();

    void mqt$setClaimantDisplay(ClaimantDisplay display);
}
