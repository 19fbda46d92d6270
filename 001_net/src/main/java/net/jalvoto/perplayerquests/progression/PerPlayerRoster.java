/*
 * Builds tooltip lines showing each team member's state on a per-player quest object: a header,
 * then one line per member with their name and a complete, in-progress or not-started status. The
 * list is empty when the object is not per-player, its roster tooltip is off, the team data lacks
 * the per-player store or the team has no members. Names come from the online player list or
 * profile cache on the server and from the teams client manager on the client, with the UUID
 * string as fallback.
 */
package net.jalvoto.perplayerquests.progression;

import com.mojang.authlib.GameProfile;

import dev.ftb.mods.ftbquests.quest.QuestObjectBase;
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

/**
 * Builds the hover-tooltip roster lines for a per-player quest.
 */
public final class PerPlayerRoster {
	private PerPlayerRoster() {
	}

	public static List<class_2561> buildLines(TeamData teamData, QuestObjectBase obj) {
		if (!(obj instanceof IPerPlayerObject ppo) || !ppo.mqt$isPerPlayer()) {
			return List.of();
		}

		if (!ppo.mqt$showRosterTooltip()) {
			return List.of();
		}

		if (!(teamData instanceof IPerPlayerStore store)) {
			return List.of();
		}

		List<UUID> members = PerPlayerCollapse.teamMembers(teamData);
		if (members.isEmpty()) {
			return List.of();
		}

		List<class_2561> lines = new ArrayList<>();
		lines.add(class_2561.method_43471("perplayerquests.per_player.roster.header")
				.method_27695(class_124.field_1080, class_124.field_1056));

		for (UUID id : members) {
			// Both flags are read, but completed is checked first, so a member marked both
			// completed and started shows as complete.
			boolean completed = store.mqt$isPerPlayerCompleted(id, obj.id);
			boolean started = store.mqt$isPerPlayerStarted(id, obj.id);

			String name = resolveName(teamData, id);

			class_2561 status;
			class_124 color;

			if (completed) {
				status = class_2561.method_43471("perplayerquests.per_player.roster.complete");
				color = class_124.field_1060;
			} else if (started) {
				status = class_2561.method_43471("perplayerquests.per_player.roster.in_progress");
				color = class_124.field_1054;
			} else {
				status = class_2561.method_43471("perplayerquests.per_player.roster.not_started");
				color = class_124.field_1063;
			}

			// Each line is an indented "name: " prefix followed by a copy of the status, styled in
			// the color chosen above.
			lines.add(class_2561.method_43470(" " + name + ": ")
					.method_27692(class_124.field_1068)
					.method_10852(status.method_27661().method_27692(color)));
		}

		return lines;
	}

	private static String resolveName(TeamData teamData, UUID id) {
		// Server side needs a non-null file that reports isServerSide; the server path also needs
		// a ServerQuestFile with a server, and it tries online players before the profile cache.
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

			// The UUID string is used when the server is unavailable or the player is neither
			// online nor cached.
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
