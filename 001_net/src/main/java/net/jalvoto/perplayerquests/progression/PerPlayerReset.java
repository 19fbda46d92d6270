package net.jalvoto.perplayerquests.progression;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.util.ProgressChange;

import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.jalvoto.perplayerquests.api.IPerPlayerObject;

/**
 * Resets per-player quest progress.
 */
public final class PerPlayerReset {
	private PerPlayerReset() {
	}

	/**
	 * Clears one per-player object for every online member of the team and re-syncs them.
	 */
	public static void reset(TeamData teamData, long objId) {
		if (!(teamData instanceof IPerPlayerStore store)) {
			return;
		}

		// Only online members are cleared; offline members keep their entries. All entries are
		// cleared before any sync, so each member's sync already sees every clear.
		for (class_3222 p : teamData.getOnlineMembers()) {
			store.mqt$clearPerPlayer(p.method_5667(), objId);
		}

		for (class_3222 p : teamData.getOnlineMembers()) {
			PerPlayerServer.syncTo(teamData, p.method_5667());
		}
	}

	/**
	 * Resets per-player progress for a quest and all of its tasks, for one target player: clear their
	 * per-player completion/started state and reset their progress.
	 */
	public static void resetQuest(IPerPlayerStore store, TeamData data, UUID targetId, Quest quest) {
		if (!(quest instanceof IPerPlayerObject ppo) || !ppo.mqt$isPerPlayer()) {
			return;
		}

		// The quest's raw reset runs for the target first; their per-player task entries and then
		// the quest entry are cleared afterwards.
		ProgressChange change = new ProgressChange(quest, targetId);
		change.setReset(true);
		quest.forceProgressRaw(data, change);

		for (Task t : quest.getTasksAsList()) {
			store.mqt$clearPerPlayer(targetId, t.id);
		}

		store.mqt$clearPerPlayer(targetId, quest.id);
	}

	/**
	 * Sets every task of a per-player quest to its maximum progress.
	 */
	public static void completeQuest(TeamData data, Quest quest) {
		// Quests not flagged per-player are left alone. Nothing here marks dirty or syncs, so
		// callers must do that.
		if (!(quest instanceof IPerPlayerObject ppo) || !ppo.mqt$isPerPlayer()) {
			return;
		}

		for (Task t : quest.getTasksAsList()) {
			data.setProgress(t, t.getMaxProgress());
		}
	}

	/**
	 * Releases a UNIQUE claim regardless of owner.
	 */
	public static void releaseUnique(TeamData teamData, long questId) {
		// Nothing is broadcast when the quest was not claimed. A broadcast happens only when the
		// team's file is a ServerQuestFile with a non-null server.
		if (!UniqueClaims.isClaimed(questId)) {
			return;
		}

		UniqueClaims.release(questId);
		if (teamData.getFile() instanceof ServerQuestFile sqf) {
			MinecraftServer server = sqf.server;
			if (server != null) {
				UniqueSync.broadcastAll(server);
			}
		}
	}
}
