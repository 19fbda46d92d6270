package dev.ftb.mods.ftbteams.api.client;

import dev.ftb.mods.ftbteams.api.Team;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

/** Stand-in for FTB Teams' ClientTeamManager: the players a client knows and its own team. */
public interface ClientTeamManager {
    Collection<KnownClientPlayer> knownClientPlayers();

    Optional<KnownClientPlayer> getKnownPlayer(UUID id);

    Team selfTeam();
}
