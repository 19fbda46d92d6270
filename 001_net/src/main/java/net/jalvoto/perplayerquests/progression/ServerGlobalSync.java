/*
 * Builds a snapshot of the world-shared server-global state held in ServerGlobalProgress and sends
 * it to players as a ServerGlobalSyncPacket. broadcast only resolves the server from the team's
 * quest file and hands off to broadcastAll, which sends one snapshot to every listed player, while
 * sendTo builds a fresh snapshot for a single player. build reads only quests that
 * ServerGlobalServer reports as global.
 */
package net.jalvoto.perplayerquests.progression;

import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.jalvoto.perplayerquests.network.NetworkHelper;
import net.jalvoto.perplayerquests.network.ServerGlobalSyncPacket;

/**
 * Sends the shared server-global state to connected players: task progress plus started /
 * completed flags of every server-global quest and its tasks.
 */
public final class ServerGlobalSync {
    private ServerGlobalSync() {}

    /** {@code teamData} exists only to reach the server; data is world-wide. */
    public static void broadcast(TeamData teamData) {
        // Client-side quest files are not ServerQuestFile instances, so a broadcast started there
        // does nothing.
        if (!(teamData.getFile() instanceof ServerQuestFile sqf)) {
            return;
        }
        MinecraftServer server = sqf.server;
        if (server == null) {
            return;
        }
        broadcastAll(server);
    }

    public static void broadcastAll(MinecraftServer server) {
        // Built once and reused, so every recipient gets the same snapshot.
        ServerGlobalSyncPacket packet = build();
        for (class_3222 p : server.method_3760().method_14571()) {
            NetworkHelper.sendToPlayer(p, packet);
        }
    }

    /** Full-state sync to a single player. */
    public static void sendTo(class_3222 player) {
        NetworkHelper.sendToPlayer(player, build());
    }

    /** Builds the snapshot: task progress + quest/task flags of every server-global quest. */
    private static ServerGlobalSyncPacket build() {
        List<long[]> progress = new ArrayList<>();
        List<Long> started = new ArrayList<>();
        List<Long> completed = new ArrayList<>();
        // With no server quest file loaded, the packet still goes out, just with empty lists.
        BaseQuestFile file = ServerQuestFile.INSTANCE;
        if (file != null) {
            file.forAllQuests(quest -> {
                if (!ServerGlobalServer.isGlobalQuest(quest)) {
                    return;
                }
                if (ServerGlobalProgress.isStarted(quest.id)) started.add(quest.id);
                if (ServerGlobalProgress.isCompleted(quest.id)) completed.add(quest.id);
                // Tasks count as global through their quest, so every task of a global quest is
                // listed.
                for (Task task : quest.getTasks()) {
                    long prog = ServerGlobalProgress.getProgress(task.id);
                    // Zero progress is left out; the client clears its store before applying, so
                    // an absent id reads as 0 there.
                    if (prog != 0L) progress.add(new long[]{task.id, prog});
                    if (ServerGlobalProgress.isStarted(task.id)) started.add(task.id);
                    if (ServerGlobalProgress.isCompleted(task.id)) completed.add(task.id);
                }
            });
        }
        long[] startedArr = started.stream().mapToLong(Long::longValue).toArray();
        long[] completedArr = completed.stream().mapToLong(Long::longValue).toArray();
        return new ServerGlobalSyncPacket(progress, startedArr, completedArr);
    }
}
