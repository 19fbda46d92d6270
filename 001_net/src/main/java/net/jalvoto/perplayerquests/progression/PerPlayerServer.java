package net.jalvoto.perplayerquests.progression;

import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_3222;
import net.jalvoto.perplayerquests.api.IPerPlayerObject;
import net.jalvoto.perplayerquests.network.NetworkHelper;
import net.jalvoto.perplayerquests.network.PerPlayerSyncPacket;
import net.jalvoto.perplayerquests.network.PerPlayerTeamSyncPacket;

/**
 * Server side of per-player progress: the task/quest completion cascade for an actor and the
 * syncing of per-player state to the actor and to the team's online members.
 */
public final class PerPlayerServer {
    private PerPlayerServer() {}

    public static boolean mqt$isPerPlayer(Object questObject) {
        return questObject instanceof IPerPlayerObject ppo && ppo.mqt$isPerPlayer();
    }

    // ----- completion cascade ------------------------------------------------------------------------------

    /**
     * Called after the actor's progress on {@code task} changed. When the actor's per-player progress
     * reaches the task's max, the task is marked completed for the actor (through
     * {@code markTaskCompleted} in per-player mode when the quest's dependencies are complete,
     * otherwise directly), and the unique gate is notified if the quest became complete. When the
     * progress falls back below the max, the task's and quest's per-player completed bits are cleared.
     * Afterwards the actor is synced and the team's online members get a broadcast.
     * No-op unless {@code teamData} is an {@link IPerPlayerStore}.
     */
    public static void afterTaskProgress(TeamData teamData, Task task, UUID actor) {
        // Client-side or plain TeamData has no per-player maps, so there is nothing to update or
        // sync.
        if (!(teamData instanceof IPerPlayerStore store)) {
            return;
        }

        long progress = store.mqt$getPerPlayerProgress(actor, task.id);
        // Uses >= so overshoot still counts as complete; for example, max 5 and progress 7 is
        // complete.
        boolean nowComplete = progress >= task.getMaxProgress();
        boolean wasComplete = store.mqt$isPerPlayerCompleted(actor, task.id);

        // Only a change in completion state does bookkeeping. Sync and broadcast below run on
        // every call, so plain progress changes under the max still reach clients.
        if (nowComplete && !wasComplete) {
            // Read before markTaskCompleted, which may complete the quest; comparing the before
            // and after values detects the transition.
            boolean questWasComplete = store.mqt$isPerPlayerCompleted(actor, task.getQuest().id);
            if (teamData.areDependenciesComplete(task.getQuest())) {
                // Route base completion bookkeeping into the per-player maps for this actor.
                store.ppq$beginPerPlayer(actor);
                // try/finally guarantees the per-player routing begun above is ended even if
                // markTaskCompleted throws.
                try {
                    teamData.markTaskCompleted(task);
                } finally {
                    store.ppq$endPerPlayer();
                }
            } else {
                // Dependencies not complete: set the per-player completed bit of the task directly.
                store.mqt$setPerPlayerCompleted(actor, task.id, true);
            }
            // Notify the unique gate only on the actor's transition to a completed quest.
            boolean questNowComplete = store.mqt$isPerPlayerCompleted(actor, task.getQuest().id);
            if (questNowComplete && !questWasComplete) {
                UniqueGate.onCompleted(teamData, task.getQuest(), actor);
            }
        } else if (!nowComplete && wasComplete) {
            // Progress fell below the max: clear the per-player completed bit for the task AND for
            // its owning quest.
            store.mqt$setPerPlayerCompleted(actor, task.id, false);
            store.mqt$setPerPlayerCompleted(actor, task.getQuest().id, false);
        }

        // Send the actor their fresh per-player state.
        syncTo(teamData, actor);
        // Push the team-wide per-player state to every online teammate.
        broadcastTeam(teamData);
    }


    // ----- sync --------------------------------------------------------------------------------------------

    /**
     * Sends the actor their per-player snapshot (per-player task progress, started / completed ids of
     * per-player quests and tasks, and per-player quest repeat state). No-op if the actor isn't an
     * online member of this team.
     */
    public static void syncTo(TeamData teamData, UUID actor) {
        if (!(teamData instanceof IPerPlayerStore store)) {
            return;
        }
        // An offline actor gets nothing; no state is queued for later.
        class_3222 player = onlineMember(teamData, actor);
        if (player == null) {
            return;
        }
        List<long[]> taskProgress = new ArrayList<>();
        List<Long> started = new ArrayList<>();
        List<Long> completed = new ArrayList<>();
        List<long[]> repeatState = new ArrayList<>();
        teamData.getFile().forAllQuests(q -> {
            // Quest-level flags and repeat state are sent only for per-player quests. Tasks are
            // checked on their own flag, so a per-player task inside a shared quest is still sent.
            if (mqt$isPerPlayer(q)) {
                if (store.mqt$isPerPlayerCompleted(actor, q.id)) completed.add(q.id);
                if (store.mqt$isPerPlayerStarted(actor, q.id)) started.add(q.id);
                int count = store.mqt$getPerPlayerCompletionCount(actor, q.id);
                long when = store.mqt$getPerPlayerRepeatableTime(actor, q.id);
                // All-zero repeat state is left out; for example, count 0 and time 0 adds no
                // entry.
                if (count != 0 || when != 0L) {
                    // Layout is {questId, count, time}, with the int count widened to long.
                    repeatState.add(new long[]{q.id, count, when});
                }
            }
            for (Task t : q.getTasks()) {
                if (t instanceof IPerPlayerObject tppo && tppo.mqt$isPerPlayer()) {
                    long prog = store.mqt$getPerPlayerProgress(actor, t.id);
                    // Zero progress is left out of the snapshot.
                    if (prog != 0L) taskProgress.add(new long[]{t.id, prog});
                    if (store.mqt$isPerPlayerStarted(actor, t.id)) started.add(t.id);
                    if (store.mqt$isPerPlayerCompleted(actor, t.id)) completed.add(t.id);
                }
            }
        });
        long[] startedArr = started.stream().mapToLong(Long::longValue).toArray();
        long[] completedArr = completed.stream().mapToLong(Long::longValue).toArray();
        NetworkHelper.sendToPlayer(player,
                new PerPlayerSyncPacket(
                        taskProgress, startedArr, completedArr, repeatState));
    }

    /** Resolves the online player matching {@code actor} within this team, or null. */
    private static class_3222 onlineMember(TeamData teamData, UUID actor) {
        for (class_3222 p : teamData.getOnlineMembers()) {
            // Linear scan over the team's online members; the first id match wins.
            if (p.method_5667().equals(actor)) return p;
        }
        return null;
    }

    /**
     * Pushes the per-player started / completed state and repeat state of every online teammate of
     * {@code teamData} to each of those teammates. No-op on client-side {@code TeamData} or when the
     * team isn't a loaded FTB team.
     */
    public static void broadcastTeam(TeamData teamData) {
        if (!(teamData instanceof IPerPlayerStore store)) {
            return;
        }
        // Only the online members of the FTB team this teamData refers to, resolved by team id.
        List<class_3222> recipients = realOnlineMembers(teamData);
        if (recipients.isEmpty()) {
            return;
        }
        List<UUID> members = new ArrayList<>();
        for (class_3222 p : recipients) members.add(p.method_5667());

        List<PerPlayerTeamSyncPacket.Entry> entries = new ArrayList<>();
        List<PerPlayerTeamSyncPacket.RepeatEntry> repeatEntries = new ArrayList<>();
        teamData.getFile().forAllQuests(q -> {
            if (mqt$isPerPlayer(q)) {
                // One entry per member per per-player quest, even when both flags are false, so
                // cleared flags also reach clients. Size grows as members times objects.
                for (UUID member : members) {
                    entries.add(new PerPlayerTeamSyncPacket.Entry(member, q.id,
                            store.mqt$isPerPlayerStarted(member, q.id),
                            store.mqt$isPerPlayerCompleted(member, q.id)));
                    int count = store.mqt$getPerPlayerCompletionCount(member, q.id);
                    long when = store.mqt$getPerPlayerRepeatableTime(member, q.id);
                    if (count != 0 || when != 0L) {
                        repeatEntries.add(new PerPlayerTeamSyncPacket.RepeatEntry(member, q.id, count, when));
                    }
                }
            }
            for (Task t : q.getTasks()) {
                if (t instanceof IPerPlayerObject tppo && tppo.mqt$isPerPlayer()) {
                    for (UUID member : members) {
                        entries.add(new PerPlayerTeamSyncPacket.Entry(member, t.id,
                                store.mqt$isPerPlayerStarted(member, t.id),
                                store.mqt$isPerPlayerCompleted(member, t.id)));
                    }
                }
            }
        });
        // Entries is empty only when the file has no per-player quests or tasks.
        if (entries.isEmpty() && repeatEntries.isEmpty()) {
            return;
        }
        // Built once; every recipient receives the state of all online teammates, not just its
        // own.
        var packet = new PerPlayerTeamSyncPacket(entries, repeatEntries);
        for (class_3222 p : recipients) {
            NetworkHelper.sendToPlayer(p, packet);
        }
    }

    /**
     * The online members of the FTB team this {@code teamData} refers to, resolved through the
     * FTB-Teams API; empty on the client side or if no such team is loaded.
     */
    private static List<class_3222> realOnlineMembers(TeamData teamData) {
        // A null file or client-side file yields no recipients, which makes broadcastTeam a no-op.
        if (teamData.getFile() == null || !teamData.getFile().isServerSide()) {
            return List.of();
        }
        Optional<Team> teamOpt =
                FTBTeamsAPI.api().getManager().getTeamByID(teamData.getTeamId());
        if (teamOpt.isEmpty()) {
            // Not a loaded team. Nothing to deliver.
            return List.of();
        }
        // Immutable snapshot, so the member list and the send loop see the same players.
        return List.copyOf(teamOpt.get().getOnlineMembers());
    }

}
