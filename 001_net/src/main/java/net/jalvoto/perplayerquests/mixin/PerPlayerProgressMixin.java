/*
 * These hooks intercept TeamData's reads and writes of task progress and of the completed and
 * started bits. Each call is answered from the shared server-global store, from one member's bits
 * kept on the same object through IPerPlayerStore, or by TeamData's own code when neither applies.
 * Three pieces of store state choose the member: the active actor of a begin/endPerPlayer scope, a
 * forced actor, and a force-collapsed flag that is on while areDependenciesComplete runs. Progress
 * writes are clamped, gated by UniqueGate and then handed to PerPlayerServer, which completes
 * quests and sends syncs.
 */
package net.jalvoto.perplayerquests.mixin;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObject;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.UUID;

import net.jalvoto.perplayerquests.progression.IPerPlayerStore;
import net.jalvoto.perplayerquests.progression.PerPlayerActor;
import net.jalvoto.perplayerquests.progression.PerPlayerCollapse;
import net.jalvoto.perplayerquests.progression.PerPlayerServer;
import net.jalvoto.perplayerquests.progression.ServerGlobalProgress;
import net.jalvoto.perplayerquests.progression.ServerGlobalServer;
import net.jalvoto.perplayerquests.progression.UniqueGate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Routes TeamData's progress, started and completed through the per-player store: a per-player
 * task keeps progress for the acting player, a server-global task shares one value, and dependency
 * checks follow each per-player dependency's collapse rule.
 */
@Mixin(value = TeamData.class, remap = false)
public abstract class PerPlayerProgressMixin {

    /** The active per-player actor, else the player the file attributes writes to. */
    @Unique
    private UUID ppq$actor() {
        // The active scope actor wins over the resolved one, so writes made inside
        // ppq$afterSharedTaskProgress's scope count for that member. The result may be null, and
        // callers treat null as having no actor.
        UUID actor = ((IPerPlayerStore) this).ppq$activeActor();
        return actor != null ? actor : PerPlayerActor.resolve((TeamData) (Object) this);
    }

    @Unique
    private static boolean ppq$isGlobal(QuestObject object) {
        // Quests and tasks use separate predicates. Any other QuestObject, such as a chapter, is
        // never global here.
        return object instanceof Quest q ? ServerGlobalServer.isGlobalQuest(q) : object instanceof Task t && ServerGlobalServer.isGlobalTask(t);
    }

    @Inject(method = "setProgress(Ldev/ftb/mods/ftbquests/quest/task/Task;J)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void ppq$routeSetProgress(Task task, long progress, CallbackInfo ci) {
        TeamData self = (TeamData) (Object) this;
        // A server-global task skips the unique gate and the per-player store entirely. Only the
        // shared value is written, and TeamData's own setProgress never runs.
        if (ServerGlobalServer.isGlobalTask(task)) {
            ServerGlobalServer.setProgress(self, task, progress);
            ci.cancel();
            return;
        }
        UUID actor = ppq$actor();
        // Team-shared tasks go through the unique gate too, so they claim ON_START as well.
        if (progress > self.getProgress(task) && !UniqueGate.onProgressAttempt(self, task.getQuest(), actor)) {
            ci.cancel();
            return;
        }
        // Team-shared tasks, and per-player tasks with no resolvable actor, fall through to
        // TeamData's own setProgress.
        if (!PerPlayerServer.mqt$isPerPlayer(task) || actor == null) return;
        ci.cancel();
        IPerPlayerStore store = (IPerPlayerStore) this;
        // The value is clamped to the range 0 to max. For example, with max 3, a progress of 5
        // stores 3 and a progress of -2 stores 0.
        long value = Math.max(0L, Math.min(progress, task.getMaxProgress()));
        store.mqt$setPerPlayerProgress(actor, task.id, value);
        // Any positive value marks both the task and its quest as started for the actor. A stored
        // 0 leaves the started bits as they were.
        if (value > 0L) {
            store.mqt$setPerPlayerStarted(actor, task.id, true);
            store.mqt$setPerPlayerStarted(actor, task.getQuest().id, true);
        }
        // The value is stored before afterTaskProgress runs its completion check and sync, so that
        // check sees the new value.
        PerPlayerServer.afterTaskProgress(self, task, actor);
        self.markDirty();
    }

    /**
     * A team-shared task of a per-player quest: once completed, the quest completes for each member
     * whose own tasks are all done, as afterTaskProgress completes it; below its max, the members'
     * completed bits of the quest clear.
     */
    @Inject(method = "setProgress(Ldev/ftb/mods/ftbquests/quest/task/Task;J)V", at = @At("RETURN"), remap = false)
    private void ppq$afterSharedTaskProgress(Task task, long progress, CallbackInfo ci) {
        Quest quest = task.getQuest();
        // Only team-shared tasks of a per-player quest get here. Global tasks and per-player tasks
        // are handled by ppq$routeSetProgress.
        if (ServerGlobalServer.isGlobalTask(task) || PerPlayerServer.mqt$isPerPlayer(task) || !PerPlayerServer.mqt$isPerPlayer(quest)) return;
        TeamData self = (TeamData) (Object) this;
        IPerPlayerStore store = (IPerPlayerStore) this;
        // Because the task is not per-player, this reads TeamData's shared value for it.
        boolean done = self.isCompleted(task);
        boolean changed = false;
        for (UUID member : PerPlayerCollapse.teamMembers(self)) {
            boolean was = store.mqt$isPerPlayerCompleted(member, quest.id);
            if (done && !was) {
                // A member qualifies only if every per-player task of the quest is completed for
                // them; shared tasks count as done. With tasks {shared, own A}, a member whose A
                // is done qualifies, and one without it is skipped.
                boolean ownDone = true;
                for (Task t : quest.getTasks()) ownDone &= !PerPlayerServer.mqt$isPerPlayer(t) || store.mqt$isPerPlayerCompleted(member, t.id);
                if (!ownDone) continue;
                // Running markTaskCompleted inside the member's scope sends its setCompleted and
                // setStarted writes to that member's bits through the routing hooks. The finally
                // block closes the scope even if the call throws.
                store.ppq$beginPerPlayer(member);
                try {
                    self.markTaskCompleted(task);
                } finally {
                    store.ppq$endPerPlayer();
                }
                // markTaskCompleted can still leave the quest incomplete for this member. In that
                // case there is no unique claim and no sync.
                if (!store.mqt$isPerPlayerCompleted(member, quest.id)) continue;
                UniqueGate.onCompleted(self, quest, member);
            } else if (!done && was) {
                // The shared task dropped below its max, so only the member's quest bit is
                // cleared.
                store.mqt$setPerPlayerCompleted(member, quest.id, false);
            } else continue;
            // Only members whose bit changed get a personal sync. The team broadcast and markDirty
            // then happen once, after the loop.
            PerPlayerServer.syncTo(self, member);
            changed = true;
        }
        if (changed) {
            PerPlayerServer.broadcastTeam(self);
            self.markDirty();
        }
    }

    @Inject(method = "getProgress(Ldev/ftb/mods/ftbquests/quest/task/Task;)J", at = @At("HEAD"), cancellable = true, remap = false)
    private void ppq$routeGetProgress(Task task, CallbackInfoReturnable<Long> cir) {
        if (ServerGlobalServer.isGlobalTask(task)) {
            cir.setReturnValue(ServerGlobalProgress.getProgress(task.id));
            return;
        }
        // A per-player task with an actor returns that actor's stored value. Otherwise TeamData's
        // own getProgress runs.
        UUID actor = PerPlayerServer.mqt$isPerPlayer(task) ? ppq$actor() : null;
        if (actor != null) cir.setReturnValue(((IPerPlayerStore) this).mqt$getPerPlayerProgress(actor, task.id));
    }

    @Inject(method = "isCompleted(Ldev/ftb/mods/ftbquests/quest/QuestObject;)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void ppq$routeIsCompleted(QuestObject object, CallbackInfoReturnable<Boolean> cir) {
        // A null result means the object is not routed, and TeamData answers from its own state.
        Boolean routed = ppq$read(object, true);
        if (routed != null) cir.setReturnValue(routed);
    }

    @Inject(method = "isStarted(Ldev/ftb/mods/ftbquests/quest/QuestObject;)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void ppq$routeIsStarted(QuestObject object, CallbackInfoReturnable<Boolean> cir) {
        Boolean routed = ppq$read(object, false);
        if (routed != null) cir.setReturnValue(routed);
    }

    /**
     * The completed (or started) bit: shared for server-global objects; for per-player ones the
     * forced member's, the team-collapsed value while dependencies are forced, else the actor's,
     * and the collapsed value when there is no actor. Null for other objects.
     */
    @Unique
    private Boolean ppq$read(QuestObject object, boolean completed) {
        if (ppq$isGlobal(object)) return completed ? ServerGlobalProgress.isCompleted(object.id) : ServerGlobalProgress.isStarted(object.id);
        if (!PerPlayerServer.mqt$isPerPlayer(object)) return null;
        IPerPlayerStore store = (IPerPlayerStore) this;
        // A forced actor wins even while collapse is forced. Without one, the collapse flag skips
        // the actor lookup, so dependency checks see the team-collapsed value.
        UUID member = store.ppq$forcedActor();
        if (member == null && !store.ppq$forceCollapsedDeps()) member = ppq$actor();
        if (member == null) {
            TeamData self = (TeamData) (Object) this;
            return completed ? PerPlayerCollapse.isCompletedCollapsed(self, object) : PerPlayerCollapse.isStartedCollapsed(self, object);
        }
        return completed ? store.mqt$isPerPlayerCompleted(member, object.id) : store.mqt$isPerPlayerStarted(member, object.id);
    }

    /** While a per-player scope is active, markTaskCompleted's writes go to the actor's bits. */
    @Inject(method = "setCompleted(Ldev/ftb/mods/ftbquests/quest/QuestObject;Z)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void ppq$routeSetCompleted(QuestObject object, boolean value, CallbackInfo ci) {
        UUID actor = ((IPerPlayerStore) this).ppq$activeActor();
        // Only inside a begin/endPerPlayer scope; the resolved actor is not used here. Outside a
        // scope, the write lands in TeamData's own bits.
        if (actor != null && PerPlayerServer.mqt$isPerPlayer(object)) {
            ((IPerPlayerStore) this).mqt$setPerPlayerCompleted(actor, object.id, value);
            ci.cancel();
        }
    }

    @Inject(method = "setStarted(Ldev/ftb/mods/ftbquests/quest/QuestObject;Z)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void ppq$routeSetStarted(QuestObject object, boolean value, CallbackInfo ci) {
        UUID actor = ((IPerPlayerStore) this).ppq$activeActor();
        if (actor != null && PerPlayerServer.mqt$isPerPlayer(object)) {
            ((IPerPlayerStore) this).mqt$setPerPlayerStarted(actor, object.id, value);
            ci.cancel();
        }
    }

    /**
     * The collapse flag is switched on at HEAD and off again at RETURN, so it covers only this
     * call.
     */
    @Inject(method = "areDependenciesComplete(Ldev/ftb/mods/ftbquests/quest/Quest;)Z", at = @At("HEAD"), remap = false)
    private void ppq$beginCollapsedDeps(Quest quest, CallbackInfoReturnable<Boolean> cir) {
        ((IPerPlayerStore) this).ppq$beginForceCollapsedDeps();
    }

    @Inject(method = "areDependenciesComplete(Ldev/ftb/mods/ftbquests/quest/Quest;)Z", at = @At("RETURN"), remap = false)
    private void ppq$endCollapsedDeps(Quest quest, CallbackInfoReturnable<Boolean> cir) {
        ((IPerPlayerStore) this).ppq$endForceCollapsedDeps();
    }
}
