package dev.ftb.mods.ftbteams.api.client;

import java.util.UUID;

/** Stand-in for FTB Teams' KnownClientPlayer: a player the client knows of, and their team. */
public record KnownClientPlayer(UUID id, String name, boolean online, UUID teamId) {}
