package net.jalvoto.perplayerquests.progression;

import java.util.UUID;

/** Per-player progression API on TeamData. */
public interface IPerPlayerStore {
    /**
     * Entries are keyed by player and object id, so one store holds every member's state at once.
     */
    long mqt$getPerPlayerProgress(UUID player, long objectId);

    void mqt$setPerPlayerProgress(UUID player, long objectId, long progress);

    boolean mqt$isPerPlayerStarted(UUID player, long objectId);

    void mqt$setPerPlayerStarted(UUID player, long objectId, boolean started);

    boolean mqt$isPerPlayerCompleted(UUID player, long objectId);

    void mqt$setPerPlayerCompleted(UUID player, long objectId, boolean completed);

    /**
     * Scope is a single player and object; other players' entries for the same object stay.
     */
    void mqt$clearPerPlayer(UUID player, long objectId);

    /**
     * Called before a full client sync is applied, so entries absent from the packet do not
     * linger.
     */
    void mqt$clearAllFor(UUID player);

    /** Wipes all per-player progression held by this store. */
    void mqt$clearEverything();

    /** Copy one player's per-player entry for one object from source TeamData into this one. */
    void mqt$copyPlayerFrom(IPerPlayerStore source, UUID player, long objectId);

    /** Copy all per-player progression from source TeamData, overwriting this one's. */
    void mqt$copyAllFrom(IPerPlayerStore source);

    @FunctionalInterface
    interface EntryConsumer {
        void accept(UUID player, long objectId, long progress, boolean started, boolean completed);
    }

    /** Iterates every stored entry; the consumer must not mutate the store. */
    void mqt$forEachEntry(EntryConsumer consumer);

    /** Per-player repeat-completion state of a quest. */
    int mqt$getPerPlayerCompletionCount(UUID player, long questId);

    void mqt$setPerPlayerCompletionCount(UUID player, long questId, int count);

    long mqt$getPerPlayerRepeatableTime(UUID player, long questId);

    void mqt$setPerPlayerRepeatableTime(UUID player, long questId, long time);

    /**
     * Repeat state is the completion count and repeatable time pair for one player and quest.
     */
    void mqt$clearPerPlayerRepeatState(UUID player, long questId);

    @FunctionalInterface
    interface RepeatEntryConsumer {
        void accept(UUID player, long questId, int completionCount, long repeatableTime);
    }

    /** Iterates every stored repeat-state entry (same no-mutation contract as {@code mqt$forEachEntry}). */
    void mqt$forEachRepeatEntry(RepeatEntryConsumer consumer);

    /** Attributes per-player writes to {@code actor} until {@link #ppq$endPerPlayer()}. */
    void ppq$beginPerPlayer(UUID actor);

    /**
     * Must pair with each ppq$beginPerPlayer call, or later writes stay attributed to the old
     * actor.
     */
    void ppq$endPerPlayer();

    UUID ppq$activeActor();

    /** While active, dependency checks use the team-collapsed per-player state. */
    void ppq$beginForceCollapsedDeps();

    void ppq$endForceCollapsedDeps();

    boolean ppq$forceCollapsedDeps();

    /** While active, per-player dependency and exclusion checks resolve for {@code actor}. */
    void ppq$beginForceActorDeps(UUID actor);

    /**
     * Pair with ppq$beginForceActorDeps in try/finally, as PerPlayerCollapse does, so an exception
     * cannot leave the forced actor set.
     */
    void ppq$endForceActorDeps();

    UUID ppq$forcedActor();
}
