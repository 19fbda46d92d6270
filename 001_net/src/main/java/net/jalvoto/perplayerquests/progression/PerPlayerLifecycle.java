/*
 * When a player joins, sends them their per-player progress, rebroadcasts their team, then sends
 * the UNIQUE claims and Server-Global progress. With no quest file loaded nothing is sent, and
 * without team data only the last two are.
 */
package net.jalvoto.perplayerquests.progression;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

import net.minecraft.class_3222;

/**
 * Player lifecycle hooks.
 */
public final class PerPlayerLifecycle {
	private PerPlayerLifecycle() {
	}

	public static void onJoin(class_3222 player) {
		ServerQuestFile file = ServerQuestFile.INSTANCE;
		if (file == null) {
			return;
		}

		TeamData data = file.getTeamData(player).orElse(null);
		if (data != null) {
			PerPlayerServer.syncTo(data, player.method_5667());
			PerPlayerServer.broadcastTeam(data);
		}

		UniqueSync.sendTo(player);
		ServerGlobalSync.sendTo(player);
	}
}
