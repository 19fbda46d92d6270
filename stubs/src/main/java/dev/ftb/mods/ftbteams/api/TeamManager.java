package dev.ftb.mods.ftbteams.api;

import java.util.Optional;
import java.util.UUID;

/** Stand-in for FTB Teams' TeamManager: team lookups on the server. */
public interface TeamManager {
    Optional<Team> getTeamForPlayerID(UUID player);

    Optional<Team> getTeamByID(UUID teamId);
}
