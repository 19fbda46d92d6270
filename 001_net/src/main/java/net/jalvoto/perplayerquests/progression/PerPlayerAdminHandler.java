/*
 * Handles admin requests that arrive from clients on the server and edit per-player, UNIQUE or
 * server-global quest state. The handler first checks the sender's permission and resolves the
 * object. It sends RELEASE_UNIQUE and RESET_GLOBAL to their own helpers, then finds the target's
 * team data for the per-player actions. Those per-player resets and completions run inside the
 * target's player context when the target is online, so writes go to the current player. Cached
 * progress is then cleared, and the new state is synced to the target and broadcast to the team.
 * Each outcome is reported to the sender as a chat message.
 */
package net.jalvoto.perplayerquests.progression;

import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.util.ProgressChange;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.jalvoto.perplayerquests.network.PerPlayerAdminPacket;

/**
 * Server: handles {@link PerPlayerAdminPacket} (op-gated).
 */
public final class PerPlayerAdminHandler {
    private PerPlayerAdminHandler() {}

    public static void handle(class_3222 sender, PerPlayerAdminPacket packet) {
        // Requires permission level 2, and other senders get no reply at all.
        if (!sender.method_5687(2)) return;
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        if (file == null) return;
        // RESET_ALL carries no meaningful object id, so it skips the lookup. Every other action
        // needs an existing object, and unknown ids are dropped without a message.
        boolean resetAll = packet.action() == PerPlayerAdminPacket.Action.RESET_ALL;
        QuestObjectBase obj = null;
        if (!resetAll) {
            obj = file.getBase(packet.objectId());
            if (obj == null) return;
            // These two actions work on shared claim or global state and return before any target
            // lookup, so the packet's target is ignored for them.
            if (packet.action() == PerPlayerAdminPacket.Action.RELEASE_UNIQUE) {
                handleReleaseUnique(sender, obj);
                return;
            }
            if (packet.action() == PerPlayerAdminPacket.Action.RESET_GLOBAL) {
                handleResetGlobal(sender, obj);
                return;
            }
        }
        // Finds the target among online players only, so this is null for an offline target, which
        // then takes the team-id path below.
        class_3222 target = sender.field_13995.method_3760().method_14602(packet.target());
        UUID targetId = packet.target();
        // Online targets use their live team data. Offline ones are found by team id through
        // mqt$teamOf, which may give null and so lead to the no-data message.
        TeamData data = target != null
                ? file.getTeamData(target).orElse(null)
                : file.getNullableTeamData(mqt$teamOf(targetId));
        if (data instanceof IPerPlayerStore store) {
            if (resetAll) {
                Runnable doReset = () -> file.forAllQuests(quest -> PerPlayerReset.resetQuest(store, data, targetId, quest));
                // Without an online player no context can be set, so the reset runs directly with
                // the player id passed explicitly.
                if (target != null) file.withPlayerContext(target, doReset); else doReset.run();
                data.markDirty();
                sender.method_43496(class_2561.method_43470("Reset all per-player progress for target."));
            } else {
                final QuestObjectBase finalObj = obj;
                switch (packet.action()) {
                    case RESET -> {
                        // Raw reset limited to the target player's per-player state.
                        Runnable doReset = () -> {
                            // A chapter is reset quest by quest. Its tasks are reached through
                            // each quest's reset rather than through resetObject.
                            if (finalObj instanceof Chapter chapter) {
                                for (Quest quest : chapter.getQuests()) {
                                    PerPlayerReset.resetQuest(store, data, targetId, quest);
                                }
                            } else {
                                resetObject(store, data, targetId, finalObj);
                            }
                        };
                        if (target != null) file.withPlayerContext(target, doReset); else doReset.run();
                        data.markDirty();
                        sender.method_43496(class_2561.method_43470("Reset per-player progress for target."));
                    }
                    // Completion needs an online target because it relies on the player context to
                    // attribute the writes.
                    case COMPLETE -> {
                        if (target != null) {
                            file.withPlayerContext(target, () -> {
                                if (finalObj instanceof Chapter chapter) {
                                    for (Quest quest : chapter.getQuests()) PerPlayerReset.completeQuest(data, quest);
                                } else if (finalObj instanceof Task task) {
                                    // A task completes by setting its progress to its maximum.
                                    // Objects that are not a chapter, task or quest change
                                    // nothing.
                                    data.setProgress(task, task.getMaxProgress());
                                } else if (finalObj instanceof Quest quest) {
                                    PerPlayerReset.completeQuest(data, quest);
                                }
                            });
                            sender.method_43496(class_2561.method_43470("Completed per-player for target."));
                        } else {
                            sender.method_43496(class_2561.method_43470("Target must be online to force-complete."));
                        }
                    }
                    // Actions that were handled earlier never reach this point. Any other action
                    // changes nothing but still runs the cache clear and sync below.
                    default -> {}
                }
            }
            // Drops cached progress so it is recomputed from the changed store. The target gets a
            // personal sync only when online, and the whole team always gets a broadcast.
            data.clearCachedProgress();
            if (target != null) PerPlayerServer.syncTo(data, targetId);
            PerPlayerServer.broadcastTeam(data);
        } else {
            sender.method_43496(class_2561.method_43470("Target has no quest data loaded."));
        }
    }

    /** Raw per-player reset of one task/quest for just {@code playerId}. */
    private static void resetObject(IPerPlayerStore store, TeamData data, UUID playerId, QuestObjectBase obj) {
        // Forces a raw reset attributed to playerId, then clears that player's stored entry. For a
        // task this is the single task entry, and for a quest it is the full per-player quest
        // reset.
        ProgressChange change = new ProgressChange(obj, playerId);
        change.setReset(true);
        obj.forceProgressRaw(data, change);
        if (obj instanceof Task task) {
            store.mqt$clearPerPlayer(playerId, task.id);
        } else if (obj instanceof Quest quest) {
            PerPlayerReset.resetQuest(store, data, playerId, quest);
        }
    }

    /** Admin: release the claim on a UNIQUE quest so it can be re-earned. */
    private static void handleReleaseUnique(class_3222 sender, QuestObjectBase obj) {
        // Objects that are not quests return silently, with no reply.
        if (obj instanceof Quest quest) {
            if (!UniqueGate.isUnique(quest)) {
                sender.method_43496(class_2561.method_43470("Quest is not UNIQUE."));
                return;
            }
            // Uses the sender's team data, not a target's, because the claim being released is not
            // tied to one team.
            TeamData data = quest.getQuestFile().getTeamData(sender).orElse(null);
            if (data == null) return;
            // Read before the release so the message reflects whether a claim existed beforehand.
            boolean wasClaimed = UniqueClaims.isClaimed(quest.id);
            PerPlayerReset.releaseUnique(data, quest.id);
            data.clearCachedProgress();
            if (wasClaimed)
                sender.method_43496(class_2561.method_43470("Released UNIQUE claim on ").method_10852(quest.getTitle()).method_10852(class_2561.method_43470(".")));
            else
                sender.method_43496(class_2561.method_43470("Quest was not claimed."));
            return;
        }
    }

    /** Admin: reset a SERVER_GLOBAL quest's shared progress so it can be re-completed. Clears the
     *  global store (quest and all its tasks) and re-syncs. Non-global quests are only reported. */
    private static void handleResetGlobal(class_3222 sender, QuestObjectBase obj) {
        // Clears each task's global progress and then the quest's own. The broadcast goes out
        // through the sender's team data, only when that data exists.
        if (obj instanceof Quest quest && ServerGlobalServer.isGlobalQuest(quest)) {
            for (Task t : quest.getTasksAsList()) ServerGlobalProgress.clear(t.id);
            ServerGlobalProgress.clear(quest.id);
            TeamData data = quest.getQuestFile().getTeamData(sender).orElse(null);
            if (data != null) {
                data.clearCachedProgress();
                ServerGlobalSync.broadcast(data);
            }
            sender.method_43496(class_2561.method_43470("Reset Server-Global progress for ")
                    .method_10852(quest.getTitle()).method_10852(class_2561.method_43470(".")));
            return;
        }
        sender.method_43496(class_2561.method_43470("Quest is not Server-Global."));
    }

    /**
     * Falls back to the player's own UUID when the player has no registered team.
     */
    private static UUID mqt$teamOf(UUID player) {
        return FTBTeamsAPI.api().getManager().getTeamForPlayerID(player)
                .map(t -> t.getTeamId()).orElse(player);
    }
}
