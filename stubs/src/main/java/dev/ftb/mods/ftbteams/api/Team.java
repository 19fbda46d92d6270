package dev.ftb.mods.ftbteams.api;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3222;

/** Stand-in for FTB Teams' Team: an id and its members. */
public interface Team {
    UUID getTeamId();

    Set<UUID> getMembers();

    Collection<class_3222> getOnlineMembers();
}
