/*
 * Adds per-player quest state to every TeamData and scopes team-wide task logic to one player at a
 * time. Five lazily created maps keyed by QuestKey (player uuid plus object id) hold task
 * progress, start and completion timestamps, repeat counts and repeat times, and each setter
 * removes an entry rather than storing zero or false. Callers bracket work with ppq$beginPerPlayer
 * and ppq$endPerPlayer, and while an actor is set the injected getOnlineMembers result shrinks to
 * that player. The maps travel with the team through the appended net sync, the mqt_per_player NBT
 * subcompound, the copyData and mergeData hooks, and the resetProgress hook.
 */
package net.jalvoto.perplayerquests.mixin;

import com.mojang.util.UndashedUuid;

import dev.ftb.mods.ftblibrary.snbt.SNBTCompoundTag;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.util.QuestKey;

import it.unimi.dsi.fastutil.objects.Object2LongMap;
import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.jalvoto.perplayerquests.progression.IPerPlayerStore;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Carries per-player task progress / started / completed state on every TeamData, and scopes
 * task-query operations to an "active actor" — the player whose task is currently being checked
 * or advanced. When a player context is active:
 *  - getOnlineMembers() returns JUST that player, so task logic's "for each online member" loops
 *    read/write only that player's progress instead of fanning out to the whole party.
 *  - per-player progress/started/completed are visible/writable via the IPerPlayerStore accessors.
 */
@Mixin(value = TeamData.class, remap = false)
public abstract class PerPlayerTeamDataMixin implements IPerPlayerStore {

    /**
     * Null until first use and then created by mqt$taskProgressMap, so code must read it through
     * that accessor, never through the raw field.
     */
    @Unique
    private Object2LongMap<QuestKey> mqt$ppTaskProgress;
    /**
     * Holds the start time in milliseconds, but mqt$isPerPlayerStarted only checks whether the key
     * is present; the stored time is what gets synced and saved.
     */
    @Unique
    private Object2LongMap<QuestKey> mqt$ppStarted;
    /**
     * Same shape as the started map: key presence means completed, and the value is the time it
     * was last marked.
     */
    @Unique
    private Object2LongMap<QuestKey> mqt$ppCompleted;
    /**
     * Stored as a long but read back narrowed to int by the count getter and by
     * mqt$forEachRepeatEntry.
     */
    @Unique
    private Object2LongMap<QuestKey> mqt$ppCompletionCount;   // repeatable-quest completion counters (per player)
    /**
     * Times of zero or less are never kept, because the setter removes the key instead of storing
     * them.
     */
    @Unique
    private Object2LongMap<QuestKey> mqt$ppRepeatableTime;    // last repeatable time (per player)

    /** Creates an empty map whose missing entries read as 0. */
    @Unique
    private static Object2LongMap<QuestKey> mqt$newMap() {
        Object2LongMap<QuestKey> m = new Object2LongOpenHashMap<>();
        // A default of 0 makes getLong on an absent key read as no progress or no count, so a
        // removed entry and a zero value look the same to every getter.
        m.defaultReturnValue(0L);
        return m;
    }

    /** The player whose task is currently being processed, or null for normal (team-wide) mode. */
    @Unique
    private UUID ppq$activeActor = null;

    /**
     * A plain field, not a stack: a second begin overwrites the first actor and a single end
     * clears it, so nested per-player scopes do not restore the outer actor.
     */
    @Override
    public void ppq$beginPerPlayer(UUID actor) {
        this.ppq$activeActor = actor;
    }

    @Override
    public void ppq$endPerPlayer() {
        this.ppq$activeActor = null;
    }

    @Override
    public UUID ppq$activeActor() {
        // Read by the getOnlineMembers hook on every call; null means team-wide mode.
        return this.ppq$activeActor;
    }

    /** Nesting depth of forced collapsed dependencies; >0 while forcing is active. */
    @Unique
    private int ppq$forceCollapsedDepsDepth = 0;

    @Override
    public void ppq$beginForceCollapsedDeps() {
        // A counter rather than a flag, so overlapping begin/end pairs work: forcing stays on
        // until every begin has had its end.
        this.ppq$forceCollapsedDepsDepth++;
    }

    @Override
    public void ppq$endForceCollapsedDeps() {
        // An unmatched end leaves the depth at 0 instead of letting it go negative, which would
        // keep forcing off through the next begin.
        if (this.ppq$forceCollapsedDepsDepth > 0) this.ppq$forceCollapsedDepsDepth--;
    }

    @Override
    public boolean ppq$forceCollapsedDeps() {
        return this.ppq$forceCollapsedDepsDepth > 0;
    }

    /** Stack of actors whose dependencies are forced; the top one is the current forced actor. */
    @Unique
    private final ArrayDeque<UUID> ppq$forcedActorStack = new ArrayDeque<>();

    @Override
    public void ppq$beginForceActorDeps(UUID actor) {
        // push and peek both work on the head of the deque, so the most recently begun actor is
        // the current one until its end pops it and exposes the previous one.
        this.ppq$forcedActorStack.push(actor);
    }

    @Override
    public void ppq$endForceActorDeps() {
        // An end with nothing pushed is ignored, where a bare pop would throw.
        if (!this.ppq$forcedActorStack.isEmpty()) this.ppq$forcedActorStack.pop();
    }

    @Override
    public UUID ppq$forcedActor() {
        // Returns null when no actor is being forced.
        return this.ppq$forcedActorStack.peek();
    }

    @Unique
    private Object2LongMap<QuestKey> mqt$taskProgressMap() {
        // Each of these accessors creates its map on first access, so none of the public
        // operations ever meets a null map.
        if (this.mqt$ppTaskProgress == null) this.mqt$ppTaskProgress = mqt$newMap();
        return this.mqt$ppTaskProgress;
    }

    @Unique
    private Object2LongMap<QuestKey> mqt$startedMap() {
        if (this.mqt$ppStarted == null) this.mqt$ppStarted = mqt$newMap();
        return this.mqt$ppStarted;
    }

    @Unique
    private Object2LongMap<QuestKey> mqt$completedMap() {
        if (this.mqt$ppCompleted == null) this.mqt$ppCompleted = mqt$newMap();
        return this.mqt$ppCompleted;
    }

    @Unique
    private Object2LongMap<QuestKey> mqt$completionCountMap() {
        if (this.mqt$ppCompletionCount == null) this.mqt$ppCompletionCount = mqt$newMap();
        return this.mqt$ppCompletionCount;
    }

    @Unique
    private Object2LongMap<QuestKey> mqt$repeatableTimeMap() {
        if (this.mqt$ppRepeatableTime == null) this.mqt$ppRepeatableTime = mqt$newMap();
        return this.mqt$ppRepeatableTime;
    }

    /**
     * Scope getOnlineMembers to the active per-player actor. While a per-player context is active,
     * return ONLY that player (or nobody if that player is not online); otherwise return the real
     * online members unchanged.
     */
    @Inject(method = "getOnlineMembers()Ljava/util/Collection;", at = @At("RETURN"), cancellable = true, remap = false)
    private void ppq$scopeOnlineMembersToActor(CallbackInfoReturnable<Collection<class_3222>> cir) {
        // Runs after the original has built the online list; with no actor set, that list is
        // returned unchanged.
        UUID actor = this.ppq$activeActor;
        if (actor == null) return;

        // Example: members A and B online with actor B, so the loop finds B and the result becomes
        // [B]; if B is offline the loop ends without a match and the result is empty, so
        // per-member loops in task code do nothing.
        for (class_3222 p : cir.getReturnValue()) {
            if (p.method_5667().equals(actor)) {
                // List.of builds an immutable list, so in per-player mode callers of
                // getOnlineMembers cannot add to or remove from what they get back.
                cir.setReturnValue(List.of(p));
                return;
            }
        }
        cir.setReturnValue(List.of());
    }

    // ----------------------------------------------------------------------
    // IPerPlayerStore — raw per-player maps
    // ----------------------------------------------------------------------

    @Override
    public long mqt$getPerPlayerProgress(UUID player, long taskId) {
        return mqt$taskProgressMap().getLong(QuestKey.create(player, taskId));
    }

    @Override
    public void mqt$setPerPlayerProgress(UUID player, long taskId, long progress) {
        QuestKey key = QuestKey.create(player, taskId);
        // Progress of zero or less removes the key, so the map and its sync and save payloads only
        // ever carry positive progress.
        if (progress <= 0L) mqt$taskProgressMap().removeLong(key);
        else mqt$taskProgressMap().put(key, progress);
    }

    @Override
    public boolean mqt$isPerPlayerStarted(UUID player, long objId) {
        return mqt$startedMap().containsKey(QuestKey.create(player, objId));
    }

    @Override
    public void mqt$setPerPlayerStarted(UUID player, long objId, boolean started) {
        QuestKey key = QuestKey.create(player, objId);
        // Each call with true overwrites the timestamp with the current time, so starting an
        // already started object moves its time forward.
        if (started) mqt$startedMap().put(key, System.currentTimeMillis());
        else mqt$startedMap().removeLong(key);
    }

    @Override
    public boolean mqt$isPerPlayerCompleted(UUID player, long objId) {
        return mqt$completedMap().containsKey(QuestKey.create(player, objId));
    }

    @Override
    public void mqt$setPerPlayerCompleted(UUID player, long objId, boolean completed) {
        QuestKey key = QuestKey.create(player, objId);
        // Like started, marking an object completed again replaces its stored time with now.
        if (completed) mqt$completedMap().put(key, System.currentTimeMillis());
        else mqt$completedMap().removeLong(key);
    }

    @Override
    public int mqt$getPerPlayerCompletionCount(UUID player, long questId) {
        return (int) mqt$completionCountMap().getLong(QuestKey.create(player, questId));
    }

    @Override
    public void mqt$setPerPlayerCompletionCount(UUID player, long questId, int count) {
        QuestKey key = QuestKey.create(player, questId);
        if (count <= 0) mqt$completionCountMap().removeLong(key);
        else mqt$completionCountMap().put(key, count);
    }

    @Override
    public long mqt$getPerPlayerRepeatableTime(UUID player, long questId) {
        return mqt$repeatableTimeMap().getLong(QuestKey.create(player, questId));
    }

    @Override
    public void mqt$setPerPlayerRepeatableTime(UUID player, long questId, long when) {
        QuestKey key = QuestKey.create(player, questId);
        if (when <= 0L) mqt$repeatableTimeMap().removeLong(key);
        else mqt$repeatableTimeMap().put(key, when);
    }

    @Override
    public void mqt$clearPerPlayerRepeatState(UUID player, long questId) {
        QuestKey key = QuestKey.create(player, questId);
        // Only the two repeat maps lose this key; progress, started and completed for the same
        // player and object stay as they are.
        mqt$completionCountMap().removeLong(key);
        mqt$repeatableTimeMap().removeLong(key);
    }

    @Override
    public void mqt$clearPerPlayer(UUID player, long objId) {
        // Builds one key and removes it from all five maps, wiping this player's state for this
        // one object while leaving other players and objects alone.
        QuestKey key = QuestKey.create(player, objId);
        mqt$taskProgressMap().removeLong(key);
        mqt$startedMap().removeLong(key);
        mqt$completedMap().removeLong(key);
        mqt$completionCountMap().removeLong(key);
        mqt$repeatableTimeMap().removeLong(key);
    }

    @Override
    public void mqt$clearAllFor(UUID player) {
        // Scans every key of each map and matches on the uuid part only, so all of this player's
        // objects go in one call.
        mqt$taskProgressMap().keySet().removeIf(k -> k.uuid().equals(player));
        mqt$startedMap().keySet().removeIf(k -> k.uuid().equals(player));
        mqt$completedMap().keySet().removeIf(k -> k.uuid().equals(player));
        mqt$completionCountMap().keySet().removeIf(k -> k.uuid().equals(player));
        mqt$repeatableTimeMap().keySet().removeIf(k -> k.uuid().equals(player));
    }

    @Override
    public void mqt$clearEverything() {
        mqt$taskProgressMap().clear();
        mqt$startedMap().clear();
        mqt$completedMap().clear();
        mqt$completionCountMap().clear();
        mqt$repeatableTimeMap().clear();
    }

    @Unique
    private void mqt$clearAllPlayersFor(long objId) {
        // The mirror of mqt$clearAllFor: matches on the id part, so the object is removed for
        // every player.
        mqt$taskProgressMap().keySet().removeIf(k -> k.id() == objId);
        mqt$startedMap().keySet().removeIf(k -> k.id() == objId);
        mqt$completedMap().keySet().removeIf(k -> k.id() == objId);
        mqt$completionCountMap().keySet().removeIf(k -> k.id() == objId);
        mqt$repeatableTimeMap().keySet().removeIf(k -> k.id() == objId);
    }

    /**
     * Per-player resetProgress: when a task's team-wide progress is reset, also clear that task's
     * per-player state for every player.
     */
    @Inject(method = "resetProgress(Ldev/ftb/mods/ftbquests/quest/task/Task;)V", at = @At("HEAD"), remap = false)
    private void mqt$resetProgressPerPlayer(Task task, CallbackInfo ci) {
        // Runs at HEAD, before the team-wide reset, and matches only keys whose id is this task's
        // id, so entries stored under its quest's or chapter's ids stay.
        mqt$clearAllPlayersFor(task.id);
    }

    @Override
    public void mqt$copyPlayerFrom(IPerPlayerStore other, UUID player, long objId) {
        // Nothing is removed here first, so entries this store has and other lacks survive, while
        // non-zero or true values from other overwrite. Started and completed go through the
        // setters, which stamp the current time rather than the source's time.
        long prog = other.mqt$getPerPlayerProgress(player, objId);
        if (prog != 0L) mqt$taskProgressMap().put(QuestKey.create(player, objId), prog);
        if (other.mqt$isPerPlayerStarted(player, objId)) mqt$setPerPlayerStarted(player, objId, true);
        if (other.mqt$isPerPlayerCompleted(player, objId)) mqt$setPerPlayerCompleted(player, objId, true);
        int count = other.mqt$getPerPlayerCompletionCount(player, objId);
        if (count > 0) mqt$setPerPlayerCompletionCount(player, objId, count);
        long when = other.mqt$getPerPlayerRepeatableTime(player, objId);
        if (when > 0L) mqt$setPerPlayerRepeatableTime(player, objId, when);
    }

    @Override
    public void mqt$forEachEntry(IPerPlayerStore.EntryConsumer consumer) {
        // Union of the three maps' keys, so a key present in only one map is still reported, with
        // 0 or false from the maps that lack it. The two repeat maps are walked separately by
        // mqt$forEachRepeatEntry.
        Set<QuestKey> keys = new HashSet<>();
        keys.addAll(mqt$taskProgressMap().keySet());
        keys.addAll(mqt$startedMap().keySet());
        keys.addAll(mqt$completedMap().keySet());
        for (QuestKey k : keys) {
            consumer.accept(k.uuid(), k.id(),
                    mqt$taskProgressMap().getLong(k),
                    mqt$startedMap().containsKey(k),
                    mqt$completedMap().containsKey(k));
        }
    }

    @Override
    public void mqt$forEachRepeatEntry(IPerPlayerStore.RepeatEntryConsumer consumer) {
        // Union of the two repeat maps, so a quest with a count but no time is reported with time
        // 0, and the reverse with count 0.
        Set<QuestKey> keys = new HashSet<>();
        keys.addAll(mqt$completionCountMap().keySet());
        keys.addAll(mqt$repeatableTimeMap().keySet());
        for (QuestKey k : keys) {
            consumer.accept(k.uuid(), k.id(),
                    (int) mqt$completionCountMap().getLong(k),
                    mqt$repeatableTimeMap().getLong(k));
        }
    }

    @Override
    public void mqt$copyAllFrom(IPerPlayerStore other) {
        // Merges rather than replaces: this store is not cleared first, so its own entries that
        // other lacks remain.
        other.mqt$forEachEntry((player, objId, prog, started, completed) -> {
            if (prog != 0L) mqt$taskProgressMap().put(QuestKey.create(player, objId), prog);
            if (started) mqt$setPerPlayerStarted(player, objId, true);
            if (completed) mqt$setPerPlayerCompleted(player, objId, true);
        });
        other.mqt$forEachRepeatEntry((player, questId, count, when) -> {
            if (count > 0) mqt$setPerPlayerCompletionCount(player, questId, count);
            if (when > 0L) mqt$setPerPlayerRepeatableTime(player, questId, when);
        });
    }

    // ----------------------------------------------------------------------
    // Sync serialization
    //
    // The per-player maps are appended after the team data in writeNetData/readNetData.
    // ----------------------------------------------------------------------

    @Inject(method = "writeNetData(Lnet/minecraft/class_2540;)V", at = @At("TAIL"), remap = false)
    private void mqt$writeNetPerPlayer(class_2540 buffer, CallbackInfo ci) {
        // The order of these five writes is the wire format: mqt$readNetPerPlayer reads the maps
        // in exactly this order, and both hooks run at TAIL so the maps follow the team's own
        // payload.
        mqt$writeNetMap(buffer, mqt$taskProgressMap());
        mqt$writeNetMap(buffer, mqt$startedMap());
        mqt$writeNetMap(buffer, mqt$completedMap());
        mqt$writeNetMap(buffer, mqt$completionCountMap());
        mqt$writeNetMap(buffer, mqt$repeatableTimeMap());
    }

    @Inject(method = "readNetData(Lnet/minecraft/class_2540;)V", at = @At("TAIL"), remap = false)
    private void mqt$readNetPerPlayer(class_2540 buffer, CallbackInfo ci) {
        // Cleared first so the received snapshot replaces local state rather than merging with it;
        // a map sent empty leaves its local map empty.
        mqt$taskProgressMap().clear();
        mqt$startedMap().clear();
        mqt$completedMap().clear();
        mqt$completionCountMap().clear();
        mqt$repeatableTimeMap().clear();
        mqt$readNetMap(buffer, mqt$taskProgressMap());
        mqt$readNetMap(buffer, mqt$startedMap());
        mqt$readNetMap(buffer, mqt$completedMap());
        mqt$readNetMap(buffer, mqt$completionCountMap());
        mqt$readNetMap(buffer, mqt$repeatableTimeMap());
    }

    @Unique
    private static void mqt$writeNetMap(class_2540 buffer, Object2LongMap<QuestKey> map) {
        // Writes a count, then for each entry the uuid, the object id and the value;
        // mqt$readNetMap reads the same three fields in the same order.
        buffer.method_10804(map.size());
        for (Object2LongMap.Entry<QuestKey> e : map.object2LongEntrySet()) {
            QuestKey qk = e.getKey();
            buffer.method_10797(qk.uuid());
            buffer.method_52974(qk.id());
            buffer.method_10791(e.getLongValue());
        }
    }

    @Unique
    private static void mqt$readNetMap(class_2540 buffer, Object2LongMap<QuestKey> map) {
        // The count tells how many uuid, id and value triples follow; reading fewer or more would
        // shift every later map in the buffer.
        int n = buffer.method_10816();
        for (int i = 0; i < n; i++) {
            UUID uuid = buffer.method_10790();
            long id = buffer.readLong();
            long value = buffer.method_10792();
            // Zero values are skipped, matching the rule that the setters never store zero.
            if (value != 0L) map.put(QuestKey.create(uuid, id), value);
        }
    }

    // ----------------------------------------------------------------------
    // NBT persistence (under "mqt_per_player" subcompound)
    //
    // Layout per map: { <uuid>: { <objId-string>: <long value> } }
    // ----------------------------------------------------------------------

    @Inject(method = "serializeNBT()Ldev/ftb/mods/ftblibrary/snbt/SNBTCompoundTag;", at = @At("RETURN"), remap = false)
    private void mqt$writePerPlayer(CallbackInfoReturnable<SNBTCompoundTag> cir) {
        // Adds to the tag that the original serializeNBT returned; if it returned null, nothing is
        // written.
        SNBTCompoundTag root = cir.getReturnValue();
        if (root == null) return;

        SNBTCompoundTag pp = new SNBTCompoundTag();
        mqt$writeMap(pp, mqt$taskProgressMap(), "task_progress");
        mqt$writeMap(pp, mqt$startedMap(), "started");
        mqt$writeMap(pp, mqt$completedMap(), "completed");
        mqt$writeMap(pp, mqt$completionCountMap(), "completion_count");
        mqt$writeMap(pp, mqt$repeatableTimeMap(), "repeatable_time");
        // All five maps sit under one subcompound so loading checks a single key; each map is
        // written even when empty, as an empty compound.
        root.method_10566("mqt_per_player", pp);
    }

    @Inject(method = "mergeData(Ldev/ftb/mods/ftbquests/quest/TeamData;)V", at = @At("TAIL"), remap = false)
    private void mqt$mergePerPlayer(TeamData from, CallbackInfo ci) {
        // Only another store carrying these maps has per-player entries; mqt$copyAllFrom merges
        // them in and keeps this store's own entries.
        if (from instanceof IPerPlayerStore other) {
            mqt$copyAllFrom(other);
        }
    }

    @Inject(method = "copyData(Ldev/ftb/mods/ftbquests/quest/TeamData;)V", at = @At("TAIL"), remap = false)
    private void mqt$copyPerPlayer(TeamData from, CallbackInfo ci) {
        // As with mergeData, per-player entries are merged in, not replaced: nothing here is
        // cleared before the copy.
        if (from instanceof IPerPlayerStore other) {
            mqt$copyAllFrom(other);
        }
    }

    @Inject(method = "deserializeNBT(Ldev/ftb/mods/ftblibrary/snbt/SNBTCompoundTag;)V", at = @At("TAIL"), remap = false)
    private void mqt$readPerPlayer(SNBTCompoundTag nbt, CallbackInfo ci) {
        // Cleared before the presence check, so loading data without the subcompound leaves every
        // map empty rather than holding entries from before the load.
        mqt$taskProgressMap().clear();
        mqt$startedMap().clear();
        mqt$completedMap().clear();
        mqt$completionCountMap().clear();
        mqt$repeatableTimeMap().clear();

        if (nbt == null || !nbt.method_10545("mqt_per_player")) return;
        class_2487 pp = nbt.getCompound("mqt_per_player");
        mqt$readMap(pp, mqt$taskProgressMap(), "task_progress");
        mqt$readMap(pp, mqt$startedMap(), "started");
        mqt$readMap(pp, mqt$completedMap(), "completed");
        mqt$readMap(pp, mqt$completionCountMap(), "completion_count");
        mqt$readMap(pp, mqt$repeatableTimeMap(), "repeatable_time");
    }

    @Unique
    private static void mqt$writeMap(SNBTCompoundTag parent, Object2LongMap<QuestKey> map, String key) {
        SNBTCompoundTag byPlayer = new SNBTCompoundTag();
        for (Object2LongMap.Entry<QuestKey> e : map.object2LongEntrySet()) {
            QuestKey qk = e.getKey();
            // Example: player P with progress 5 on task 1 and 3 on task 2 becomes task_progress: {
            // P: { code of 1: 5, code of 2: 3 } }, with P written as an undashed uuid string.
            String uuidStr = UndashedUuid.toString(qk.uuid());
            // Takes the compound that earlier entries built for this player and puts it back, so
            // several ids of one player gather in one compound.
            class_2487 inner = byPlayer.getCompound(uuidStr);
            inner.method_10544(QuestObjectBase.getCodeString(qk.id()), e.getLongValue());
            byPlayer.method_10566(uuidStr, inner);
        }
        parent.method_10566(key, byPlayer);
    }

    @Unique
    private static void mqt$readMap(class_2487 parent, Object2LongMap<QuestKey> map, String key) {
        if (!parent.method_10545(key)) return;
        class_2487 byPlayer = parent.method_10562(key);
        // A player key that UndashedUuid cannot parse is skipped on its own, and the rest of that
        // map still loads.
        for (String uuidStr : byPlayer.method_10541()) {
            UUID uuid;
            try {
                uuid = UndashedUuid.fromString(uuidStr);
            } catch (IllegalArgumentException ignored) {
                continue;
            }
            class_2487 inner = byPlayer.method_10562(uuidStr);
            for (String idStr : inner.method_10541()) {
                // parseCodeString turns the stored key back into the id that getCodeString wrote
                // in mqt$writeMap.
                long id = QuestObjectBase.parseCodeString(idStr);
                long value = inner.method_10537(idStr);
                // Zero values are dropped, keeping the rule that an absent key and zero mean the
                // same.
                if (value != 0L) {
                    map.put(QuestKey.create(uuid, id), value);
                }
            }
        }
    }
}
