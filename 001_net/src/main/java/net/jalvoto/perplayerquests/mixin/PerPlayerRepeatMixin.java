package net.jalvoto.perplayerquests.mixin;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.reward.Reward;

import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2LongMap;

import java.util.UUID;
import java.util.function.BiFunction;

import net.jalvoto.perplayerquests.api.IPerPlayerObject;
import net.jalvoto.perplayerquests.progression.IPerPlayerStore;
import net.jalvoto.perplayerquests.progression.PerPlayerActor;
import net.jalvoto.perplayerquests.progression.PerPlayerServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TeamData.class, remap = false)
public abstract class PerPlayerRepeatMixin {

    @Unique
    private static boolean ppq$perPlayer(Quest quest) {
        // A null quest, or one without the extension, is not per-player, so every hook below falls
        // through to the team logic.
        return quest != null && quest instanceof IPerPlayerObject o && o.mqt$isPerPlayer();
    }

    /**
     * Per-player repeat cooldown: reads the acting player's repeatable
     * timestamp instead of the team's. Falls through to the normal logic when
     * the team data is not a per-player store or no actor can be resolved.
     */
    @Inject(method = "getMilliSecondsUntilRepeatable(Ldev/ftb/mods/ftbquests/quest/Quest;)J",
        at = @At("HEAD"), cancellable = true, remap = false)
    private void ppq$perPlayerRepeatCooldown(Quest quest, CallbackInfoReturnable<Long> cir) {
        if (!ppq$perPlayer(quest)) return;
        TeamData self = (TeamData) (Object) this;
        if (!(self instanceof IPerPlayerStore store)) return;
        // No actor is needed here. A quest that cannot repeat, or that has no cooldown, is always
        // ready.
        if (!quest.canBeRepeated() || quest.getRepeatCooldown() == 0) {
            cir.setReturnValue(0L);
            return;
        }
        UUID actor = PerPlayerActor.resolve(self);
        if (actor == null) return; // let upstream compute
        long now = System.currentTimeMillis();
        long when = store.mqt$getPerPlayerRepeatableTime(actor, quest.id);
        // Remaining milliseconds, never negative. For example, when = 10000 and now = 4000 give
        // 6000. A stored 0 always reads as ready.
        cir.setReturnValue(now >= when ? 0L : when - now);
    }

    /**
     * Per-player "Reset cooldown" — clear ONLY the acting player's repeatable
     * timestamp. Team-shared progress is untouched.
     */
    @Inject(method = "clearRepeatCooldown(Ldev/ftb/mods/ftbquests/quest/Quest;)V",
        at = @At("HEAD"), cancellable = true, remap = false)
    private void ppq$clearPerPlayerRepeatCooldown(Quest quest, CallbackInfo ci) {
        if (!ppq$perPlayer(quest)) return;
        TeamData self = (TeamData) (Object) this;
        if (!(self instanceof IPerPlayerStore store)) return;
        UUID actor = PerPlayerActor.resolve(self);
        if (actor == null) return;
        // 0 is the value the cooldown hook treats as already elapsed.
        store.mqt$setPerPlayerRepeatableTime(actor, quest.id, 0L);
        self.markDirty();
        // The change is made and marked dirty on either side, but only the server syncs it out.
        if (self.getFile() != null && self.getFile().isServerSide()) {
            PerPlayerServer.syncTo(self, actor);
            PerPlayerServer.broadcastTeam(self);
        }
        // Cancelled only after a per-player clear. Without a resolved actor, the team cooldown is
        // cleared as usual.
        ci.cancel();
    }

    /**
     * Per-player completion count: a non-repeatable quest counts once when
     * completed, a repeatable one reads the acting player's stored count.
     */
    @Inject(method = "getCompletionCount(Ldev/ftb/mods/ftbquests/quest/Quest;)I",
        at = @At("HEAD"), cancellable = true, remap = false)
    private void ppq$perPlayerCompletionCount(Quest quest, CallbackInfoReturnable<Integer> cir) {
        if (!ppq$perPlayer(quest)) return;
        TeamData self = (TeamData) (Object) this;
        if (!(self instanceof IPerPlayerStore store)) return;
        // A non-repeatable quest reports 1 or 0 from the team's completion state, with no actor
        // lookup.
        if (!quest.canBeRepeated()) {
            cir.setReturnValue(self.isCompleted(quest) ? 1 : 0);
            return;
        }
        UUID actor = PerPlayerActor.resolve(self);
        // Without an actor, the team-wide count is used.
        if (actor == null) return;
        cir.setReturnValue(store.mqt$getPerPlayerCompletionCount(actor, quest.id));
    }

    /**
     * Redirects the completion-count {@code merge} in
     * {@code markRewardAsClaimed}: for a per-player quest the count is kept
     * per claiming player instead of in the team-wide map. Other quests use
     * the original call.
     */
    @Redirect(method = "markRewardAsClaimed(Ljava/util/UUID;Ldev/ftb/mods/ftbquests/quest/reward/Reward;J)Z",
        at = @At(value = "INVOKE",
            target = "Lit/unimi/dsi/fastutil/longs/Long2IntMap;merge(JILjava/util/function/BiFunction;)I"),
        remap = false)
    private int ppq$redirectCompletionCountMerge(
        Long2IntMap map, long questId, int value,
        BiFunction<? super Integer, ? super Integer, ? extends Integer> fn,
        UUID player, Reward reward, long date) {
        // The trailing parameters are the arguments of markRewardAsClaimed, captured by the
        // redirect.
        Quest quest = reward.getQuest();
        if (ppq$perPlayer(quest) && this instanceof IPerPlayerStore store) {
            // Adds value directly instead of applying fn. A stored 2 plus 1 gives 3, which is
            // returned as merge's result.
            int updated = store.mqt$getPerPlayerCompletionCount(player, questId) + value;
            store.mqt$setPerPlayerCompletionCount(player, questId, updated);
            TeamData self = (TeamData) (Object) this;
            PerPlayerServer.syncTo(self, player);
            PerPlayerServer.broadcastTeam(self);
            return updated;
        }
        return map.merge(questId, value, fn);
    }

    /**
     * Redirects the {@code put} that stores the repeatable time when a
     * per-player reward is claimed, keyed to the claiming player.
     */
    @Redirect(method = "markRewardAsClaimed(Ljava/util/UUID;Ldev/ftb/mods/ftbquests/quest/reward/Reward;J)Z",
        at = @At(value = "INVOKE",
            target = "Lit/unimi/dsi/fastutil/longs/Long2LongMap;put(JJ)J"),
        remap = false)
    private long ppq$redirectRepeatableTimePut(
        Long2LongMap map, long questId, long when,
        UUID player, Reward reward, long date) {
        Quest quest = reward.getQuest();
        if (ppq$perPlayer(quest) && this instanceof IPerPlayerStore store) {
            store.mqt$setPerPlayerRepeatableTime(player, questId, when);
            TeamData self = (TeamData) (Object) this;
            PerPlayerServer.syncTo(self, player);
            PerPlayerServer.broadcastTeam(self);
            // Returned in place of put's previous value. The team map is left unchanged for a
            // per-player quest.
            return 0L;
        }
        return map.put(questId, when);
    }

    /**
     * Runs {@code resetProgressIfRepeatable} of a per-player quest inside a
     * per-player scope for the claiming player.
     */
    @Redirect(method = "markRewardAsClaimed(Ljava/util/UUID;Ldev/ftb/mods/ftbquests/quest/reward/Reward;J)Z",
        at = @At(value = "INVOKE",
            target = "Ldev/ftb/mods/ftbquests/quest/Quest;resetProgressIfRepeatable(Ldev/ftb/mods/ftbquests/quest/TeamData;Ljava/util/UUID;)Z"),
        remap = false)
    private boolean ppq$scopedResetProgressIfRepeatable(
        Quest quest, TeamData data, UUID player) {
        if (ppq$perPlayer(quest) && this instanceof IPerPlayerStore store) {
            // The finally block ends the scope even if the reset throws, so this team data is
            // never left inside a per-player scope.
            store.ppq$beginPerPlayer(player);
            try {
                return quest.resetProgressIfRepeatable(data, player);
            } finally {
                store.ppq$endPerPlayer();
            }
        }
        return quest.resetProgressIfRepeatable(data, player);
    }
}
