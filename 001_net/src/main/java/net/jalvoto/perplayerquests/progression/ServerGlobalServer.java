package net.jalvoto.perplayerquests.progression;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;

import net.jalvoto.perplayerquests.api.IServerGlobalQuest;

/**
 * Server-global progress. A server-global task SHARES one progress value across every team and
 * every player. The value lives in {@link ServerGlobalProgress}; writes go through
 * {@link #setProgress}, which clamps them and broadcasts the new state to all online players.
 */
public final class ServerGlobalServer {
    private ServerGlobalServer() {}

    public static boolean isGlobalQuest(Quest quest) { return quest != null && quest instanceof IServerGlobalQuest g && g.ppq$isServerGlobal(); }
    public static boolean isGlobalTask(Task task) { return task != null && isGlobalQuest(task.getQuest()); }
    /** The shared progress gateway for a global task — clamps to [0, max] and broadcasts. */
    public static void setProgress(TeamData teamData, Task task, long progress) {
        long max = task.getMaxProgress();
        // Clamps to [0, max]; with max 10, an input of 15 stores 10 and an input of -3 stores 0.
        long clamped = Math.max(0L, Math.min(progress, max));
        long prev = ServerGlobalProgress.getProgress(task.id);
        // An unchanged value writes no flags and sends no broadcast.
        if (prev == clamped) {
            return;
        }
        ServerGlobalProgress.setProgress(task.id, clamped);
        if (clamped > 0) {
            ServerGlobalProgress.setStarted(task.id, true);
        } else {
            // Dropping to 0 clears the task's started flag.
            ServerGlobalProgress.setStarted(task.id, false);
        }
        // The task is completed only at max. When max is 0, a clamped 0 also satisfies this, so the
        // task's started flag is cleared and its completed flag is set.
        ServerGlobalProgress.setCompleted(task.id, clamped >= max);
        // update the quest's completed flag now that one of its tasks changed
        cascadeQuest(task.getQuest());
        // Goes to every online player on the server, not only this team.
        ServerGlobalSync.broadcast(teamData);
    }

    /** Sets the quest's completed flag in the shared state iff every task reached its max progress. */
    private static void cascadeQuest(Quest quest) {
        for (Task t : quest.getTasksAsList()) {
            // Any task short of its max clears the quest's flag and stops the scan.
            if (ServerGlobalProgress.getProgress(t.id) < t.getMaxProgress()) {
                ServerGlobalProgress.setCompleted(quest.id, false);
                return;
            }
        }
        ServerGlobalProgress.setCompleted(quest.id, true);
    }
}
