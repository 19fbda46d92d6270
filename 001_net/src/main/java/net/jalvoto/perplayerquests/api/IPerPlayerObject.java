package net.jalvoto.perplayerquests.api;

/**
 * Per-player flag for a quest object.
 */
public interface IPerPlayerObject {

    /** How task completion collapses across team members. */
    enum Collapse {
        ALL,
        ANY
    }

    /** Whether the exclusivity peer set spans the whole team or a single actor. */
    enum ExclusivityScope {
        TEAM,
        PER_ACTOR
    }

    /**
     * Only this flag and its setter are abstract; every other member here has a default.
     */
    boolean mqt$isPerPlayer();

    void mqt$setPerPlayer(boolean perPlayer);

    /** Defaults to ANY. */
    default Collapse mqt$getCollapse() {
        return Collapse.ANY;
    }

    /**
     * The default setters do nothing, so an implementor that keeps the default getters always
     * reports ANY, TEAM and a shown tooltip.
     */
    default void mqt$setCollapse(Collapse collapse) {}

    /** Defaults to TEAM. */
    default ExclusivityScope mqt$getExclusivityScope() {
        return ExclusivityScope.TEAM;
    }

    default void mqt$setExclusivityScope(ExclusivityScope scope) {}

    /** Whether this object's per-member roster tooltip is shown. */
    default boolean mqt$showRosterTooltip() {
        return true;
    }

    default void mqt$setShowRosterTooltip(boolean show) {}
}
