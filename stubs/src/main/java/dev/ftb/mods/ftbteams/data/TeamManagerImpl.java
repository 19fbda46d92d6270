package dev.ftb.mods.ftbteams.data;

import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for FTB Teams' TeamManagerImpl: every player has a team of their own until they join a
 * party; deleting a party sends its members back to their own teams.
 */
public class TeamManagerImpl implements TeamManager {
    public static TeamManagerImpl INSTANCE;

    final MinecraftServer server;
    private final Map<UUID, AbstractTeam> teams = new LinkedHashMap<>();
    private final Map<UUID, AbstractTeam> teamOfPlayer = new HashMap<>();
    /** Every player seen so far and their name, for the clients' known-player lists. */
    final Map<UUID, String> knownPlayers = new LinkedHashMap<>();

    public TeamManagerImpl(MinecraftServer server) {
        this.server = server;
    }

    /** A player seen for the first time gets a team of their own. */
    public void playerLoggedIn(UUID player, String name) {
        knownPlayers.put(player, name);
        if (!teamOfPlayer.containsKey(player)) moveTo(player, ownTeam(player));
    }

    /** Moves a player into the party of that name, creating it on first use; returns the party. */
    public AbstractTeam joinParty(UUID player, String party) {
        UUID id = UUID.nameUUIDFromBytes(("party:" + party).getBytes(StandardCharsets.UTF_8));
        AbstractTeam team = teams.computeIfAbsent(id, AbstractTeam::new);
        moveTo(player, team);
        return team;
    }

    public void deleteTeam(AbstractTeam team) {
        teams.remove(team.getId());
        for (UUID member : team.getMembers()) moveTo(member, ownTeam(member));
    }

    private AbstractTeam ownTeam(UUID player) {
        return teams.computeIfAbsent(player, AbstractTeam::new);
    }

    private void moveTo(UUID player, AbstractTeam team) {
        AbstractTeam old = teamOfPlayer.put(player, team);
        if (old != null) old.members.remove(player);
        team.members.add(player);
    }

    @Override
    public Optional<Team> getTeamForPlayerID(UUID player) {
        return Optional.ofNullable(teamOfPlayer.get(player));
    }

    @Override
    public Optional<Team> getTeamByID(UUID teamId) {
        return Optional.ofNullable(teams.get(teamId));
    }
}
