/*
 * Carries out the per-player admin command actions: resetting or completing a quest object,
 * resetting a chapter or all quests, resyncing, releasing a UNIQUE claim and clearing
 * Server-Global progress. The player actions resolve the hex id argument against the loaded
 * ServerQuestFile and skip players whose team data lacks the per-player store; resync skips only
 * players with no team data. For each remaining player they change that player's state and sync
 * that player. Their team goes into a set, so each team is broadcast once after the loop. A player
 * action returns the number of players handled, a global action returns 1, and any failure reports
 * an error to the command source and returns 0.
 */
package net.jalvoto.perplayerquests.progression;

import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class PerPlayerCommands {
	private PerPlayerCommands() {}

	/**
	 * Parses the trimmed argument as a hex id; unparsable input, or any throwable during parsing,
	 * gives 0, which is then looked up like any other id.
	 */
	private static long resolveId(BaseQuestFile file, String idOrCode) {
		try {
			return QuestObjectBase.parseHexId(idOrCode.trim()).orElse(0L);
		} catch (Throwable ignored) {
			return 0L;
		}
	}

	/**
	 * Clears stored per-player entries directly, without going through the team's progress
	 * setters. A task clears only its own entry, and a quest clears each task's entry and then its
	 * own. Any other object type clears nothing, yet the player is still marked, synced and
	 * counted.
	 */
	public static int reset(class_2168 source, Collection<class_3222> players, String questObjectId) {
		ServerQuestFile file = ServerQuestFile.INSTANCE;
		if (file == null) {
			source.method_9213(class_2561.method_43470("No quest file loaded."));
			return 0;
		}

		long id = resolveId(file, questObjectId);
		QuestObjectBase obj = file.getBase(id);

		if (obj == null) {
			source.method_9213(class_2561.method_43470("Object not found: " + questObjectId));
			return 0;
		}

		int count = 0;
		// A set, so a team with several selected players is broadcast once, after every selected
		// player has been synced.
		Set<TeamData> touchedTeams = new HashSet<>();

		for (class_3222 player : players) {
			TeamData data = file.getTeamData(player).orElse(null);
			if (!(data instanceof IPerPlayerStore store)) {
				continue;
			}

			UUID uuid = player.method_5667();

			if (obj instanceof Task task) {
				store.mqt$clearPerPlayer(uuid, task.id);
			} else if (obj instanceof Quest quest) {
				for (Task t : quest.getTasksAsList()) {
					store.mqt$clearPerPlayer(uuid, t.id);
				}
				store.mqt$clearPerPlayer(uuid, quest.id);
			}

			// Flags the team data as changed, since the store was modified directly rather than
			// through the team's progress methods.
			data.markDirty();
			PerPlayerServer.syncTo(data, uuid);
			touchedTeams.add(data);
			count++;
		}

		for (TeamData data : touchedTeams) {
			PerPlayerServer.broadcastTeam(data);
		}

		// Copied into an effectively final local because the lambda cannot capture the counter,
		// which is reassigned in the loop.
		int fc = count;
		source.method_9226(() -> class_2561.method_43470("Reset per-player progress for " + fc + " player(s)."), true);

		return count;
	}

	/**
	 * Unlike reset, this goes through the team's setProgress, run inside withPlayerContext for
	 * that player, and sets each task to its maximum progress. A quest completes all of its tasks,
	 * and other object types change nothing but still count. No markDirty call is made here.
	 */
	public static int complete(class_2168 source, Collection<class_3222> players, String questObjectId) {
		ServerQuestFile file = ServerQuestFile.INSTANCE;
		if (file == null) {
			source.method_9213(class_2561.method_43470("No quest file loaded."));
			return 0;
		}

		long id = resolveId(file, questObjectId);
		QuestObjectBase obj = file.getBase(id);

		if (obj == null) {
			source.method_9213(class_2561.method_43470("Object not found: " + questObjectId));
			return 0;
		}

		int count = 0;
		Set<TeamData> touchedTeams = new HashSet<>();

		for (class_3222 player : players) {
			TeamData data = file.getTeamData(player).orElse(null);
			if (!(data instanceof IPerPlayerStore)) {
				continue;
			}

			file.withPlayerContext(player, () -> {
				if (obj instanceof Task task) {
					data.setProgress(task, task.getMaxProgress());
				} else if (obj instanceof Quest quest) {
					for (Task t : quest.getTasksAsList()) {
						data.setProgress(t, t.getMaxProgress());
					}
				}
			});

			PerPlayerServer.syncTo(data, player.method_5667());
			touchedTeams.add(data);
			count++;
		}

		for (TeamData data : touchedTeams) {
			PerPlayerServer.broadcastTeam(data);
		}

		int fc = count;
		source.method_9226(() -> class_2561.method_43470("Completed per-player for " + fc + " player(s)."), true);

		return count;
	}

	/**
	 * Accepts only a Chapter. Each quest in it goes through PerPlayerReset.resetQuest, all inside
	 * the player's context. That method ignores quests that are not per-player; for the others it
	 * force-resets the quest for the target and then clears the stored entries of its tasks and of
	 * the quest itself.
	 */
	public static int resetChapter(class_2168 source, Collection<class_3222> players, String chapterId) {
		ServerQuestFile file = ServerQuestFile.INSTANCE;
		if (file == null) {
			source.method_9213(class_2561.method_43470("No quest file loaded."));
			return 0;
		}

		long id = resolveId(file, chapterId);
		QuestObjectBase obj = file.getBase(id);

		if (!(obj instanceof Chapter chapter)) {
			source.method_9213(class_2561.method_43470("Not a chapter: " + chapterId));
			return 0;
		}

		int count = 0;
		Set<TeamData> touchedTeams = new HashSet<>();

		for (class_3222 player : players) {
			TeamData data = file.getTeamData(player).orElse(null);
			if (!(data instanceof IPerPlayerStore store)) {
				continue;
			}

			UUID uuid = player.method_5667();
			file.withPlayerContext(player, () -> {
				for (Quest quest : chapter.getQuests()) {
					PerPlayerReset.resetQuest(store, data, uuid, quest);
				}
			});

			data.markDirty();
			PerPlayerServer.syncTo(data, uuid);
			touchedTeams.add(data);
			count++;
		}

		for (TeamData data : touchedTeams) {
			PerPlayerServer.broadcastTeam(data);
		}

		int fc = count;
		source.method_9226(() -> class_2561.method_43470("Reset per-player progress in chapter for " + fc + " player(s)."), true);

		return count;
	}

	/**
	 * Same steps as resetChapter, but applied to every quest in the file through forAllQuests.
	 */
	public static int resetAll(class_2168 source, Collection<class_3222> players) {
		ServerQuestFile file = ServerQuestFile.INSTANCE;
		if (file == null) {
			source.method_9213(class_2561.method_43470("No quest file loaded."));
			return 0;
		}

		int count = 0;
		Set<TeamData> touchedTeams = new HashSet<>();

		for (class_3222 player : players) {
			TeamData data = file.getTeamData(player).orElse(null);
			if (!(data instanceof IPerPlayerStore store)) {
				continue;
			}

			UUID uuid = player.method_5667();
			file.withPlayerContext(player, () -> file.forAllQuests(quest -> PerPlayerReset.resetQuest(store, data, uuid, quest)));

			data.markDirty();
			PerPlayerServer.syncTo(data, uuid);
			touchedTeams.add(data);
			count++;
		}

		for (TeamData data : touchedTeams) {
			PerPlayerServer.broadcastTeam(data);
		}

		int fc = count;
		source.method_9226(() -> class_2561.method_43470("Reset all per-player progress for " + fc + " player(s)."), true);

		return count;
	}

	/**
	 * Changes no state. It needs only team data, not the per-player store, and besides the
	 * per-player sync it also sends each player the UNIQUE claim state.
	 */
	public static int resync(class_2168 source, Collection<class_3222> players) {
		ServerQuestFile file = ServerQuestFile.INSTANCE;
		if (file == null) {
			source.method_9213(class_2561.method_43470("No quest file loaded."));
			return 0;
		}

		int count = 0;
		Set<TeamData> touchedTeams = new HashSet<>();

		for (class_3222 player : players) {
			TeamData data = file.getTeamData(player).orElse(null);
			if (data == null) {
				continue;
			}

			PerPlayerServer.syncTo(data, player.method_5667());
			UniqueSync.sendTo(player);

			touchedTeams.add(data);
			count++;
		}

		for (TeamData data : touchedTeams) {
			PerPlayerServer.broadcastTeam(data);
		}

		int fc = count;
		source.method_9226(() -> class_2561.method_43470("Resynced " + fc + " player(s)."), true);

		return count;
	}

	/**
	 * Returns an unmodifiable copy of the online members as they were at the time of the call.
	 */
	public static List<class_3222> onlineMembers(TeamData data) {
		return List.copyOf(data.getOnlineMembers());
	}

	/**
	 * Force-releases a UNIQUE quest's claim globally, broadcasts the change.
	 */
	public static int releaseUnique(class_2168 source, String questObjectId) {
		ServerQuestFile file = ServerQuestFile.INSTANCE;
		if (file == null) {
			source.method_9213(class_2561.method_43470("No quest file loaded."));
			return 0;
		}

		long id = resolveId(file, questObjectId);
		QuestObjectBase obj = file.getBase(id);

		if (!(obj instanceof Quest quest) || !UniqueGate.isUnique(quest)) {
			source.method_9213(class_2561.method_43470("Not a UNIQUE quest: " + questObjectId));
			return 0;
		}

		// An unclaimed quest is reported as an error, and no broadcast is sent.
		if (!UniqueClaims.isClaimed(quest.id)) {
			source.method_9213(class_2561.method_43470("Quest is not claimed."));
			return 0;
		}

		UniqueClaims.release(quest.id);
		// Authoritative: broadcast the cleared map.
		UniqueSync.broadcastAll(source.method_9211());

		source.method_9226(() -> class_2561.method_43470("Released UNIQUE claim on ").method_10852(quest.getTitle()).method_10852(class_2561.method_43470(".")), true);

		return 1;
	}

	/**
	 * Accepts only quests that ServerGlobalServer reports as global. It clears the stored global
	 * progress of each task, then of the quest, and broadcasts to the whole server; no player
	 * selection is involved.
	 */
	public static int resetGlobal(class_2168 source, String questObjectId) {
		ServerQuestFile file = ServerQuestFile.INSTANCE;
		if (file == null) {
			source.method_9213(class_2561.method_43470("No quest file loaded."));
			return 0;
		}

		long id = resolveId(file, questObjectId);
		QuestObjectBase obj = file.getBase(id);

		if (!(obj instanceof Quest quest) || !ServerGlobalServer.isGlobalQuest(quest)) {
			source.method_9213(class_2561.method_43470("Not a Server-Global quest: " + questObjectId));
			return 0;
		}

		for (Task t : quest.getTasksAsList()) {
			ServerGlobalProgress.clear(t.id);
		}
		ServerGlobalProgress.clear(quest.id);

		ServerGlobalSync.broadcastAll(source.method_9211());

		source.method_9226(() -> class_2561.method_43470("Reset Server-Global progress for ").method_10852(quest.getTitle())
				.method_10852(class_2561.method_43470(".")), true);

		return 1;
	}
}
