/*
 * Explains why a quest with dependencies stays locked for a team in the per-player overlay. It
 * walks each dependency that is per-player, uses ALL collapse and is not yet complete under the
 * collapse check, and collects the names of members who have neither completed it nor been
 * excluded from it. The result is one message listing those names. It is null when the team data
 * has no per-player store, the quest has no dependencies, the team has no members or nobody is
 * missing. Names come from the server's player list and profile cache, or from the teams client
 * manager on the client, with the UUID string as the last fallback.
 */
package net.jalvoto.perplayerquests.progression;

import com.mojang.authlib.GameProfile;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObject;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.client.KnownClientPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3312;
import net.minecraft.server.MinecraftServer;
import net.jalvoto.perplayerquests.api.IPerPlayerObject;

public final class PerPlayerCollapseLock {
	private PerPlayerCollapseLock() {}

	/**
	 * @return a reason line for why this quest is locked, or null if it isn't (or the
	 * per-player overlay doesn't apply / can't be answered).
	 */
	public static class_2561 reasonForViewer(TeamData teamData, Quest quest) {
		if (!(teamData instanceof IPerPlayerStore store)) {
			return null;
		}

		if (!quest.hasDependencies()) {
			return null;
		}

		// With no members there is nobody to report, so the message is skipped entirely.
		List<UUID> members = PerPlayerCollapse.teamMembers(teamData);
		if (members.isEmpty()) {
			return null;
		}

		// Stays null until the first missing member is found, so the usual all-complete path never
		// allocates a list.
		List<String> missingNames = null;

		for (QuestObject dep : quest.streamDependencies().toList()) {
			if (!(dep instanceof IPerPlayerObject ppo)) {
				continue;
			}
			if (!ppo.mqt$isPerPlayer()) {
				continue;
			}
			// Only ALL collapse produces names; a dependency with any other collapse mode is
			// passed over even when members lack it.
			if (ppo.mqt$getCollapse() != IPerPlayerObject.Collapse.ALL) {
				continue;
			}
			// When the collapsed check already counts the dependency as done, its per-member gaps
			// are not reported.
			if (PerPlayerCollapse.isCompletedCollapsed(teamData, dep)) {
				continue;
			}

			for (UUID id : members) {
				// Excluded members are skipped, as the collapse check skips them.
				if (store.mqt$isPerPlayerCompleted(id, dep.id) || PerPlayerCollapse.isExcludedFor(store, teamData, dep, id)) {
					continue;
				}
				if (missingNames == null) {
					missingNames = new ArrayList<>();
				}
				String name = resolveName(teamData, id);
				// Names are deduplicated across dependencies, so a member missing two dependencies
				// appears once, at the place where they were first found.
				if (!missingNames.contains(name)) {
					missingNames.add(name);
				}
			}
		}

		if (missingNames == null || missingNames.isEmpty()) {
			return null;
		}

		// The names are joined with ", ", so two missing members give one argument such as "first,
		// second" to the translation key.
		return class_2561
				.method_43469("perplayerquests.per_player.locked_waiting_on", String.join(", ", missingNames))
				.method_27692(class_124.field_1061);
	}

	private static String resolveName(TeamData teamData, UUID id) {
		// A null file counts as client side, so lookup falls through to the teams client manager.
		boolean serverSide = teamData.getFile() != null && teamData.getFile().isServerSide();

		if (serverSide) {
			MinecraftServer server =
					teamData.getFile() instanceof ServerQuestFile sqf ? sqf.server : null;
			if (server != null) {
				class_3222 player = server.method_3760().method_14602(id);
				if (player != null) {
					return player.method_7334().getName();
				}
				class_3312 profile = server.method_3793();
				if (profile != null) {
					Optional<GameProfile> cached = profile.method_14512(id);
					if (cached.isPresent()) {
						return cached.get().getName();
					}
				}
			}
			// A player who is neither online nor in the profile cache, or a file with no server,
			// is shown by UUID string.
			return id.toString();
		}

		Optional<KnownClientPlayer> known = FTBTeamsAPI.api()
				.getClientManager()
				.getKnownPlayer(id);
		if (known.isPresent()) {
			return known.get().name();
		}

		return id.toString();
	}
}
