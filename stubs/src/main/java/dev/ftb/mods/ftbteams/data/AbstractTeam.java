package dev.ftb.mods.ftbteams.data;

import dev.ftb.mods.ftbteams.api.Team;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3222;

/**
 * Stand-in for FTB Teams' AbstractTeam. The library has separate player and party teams; here one
 * class serves both: a player's own team has the player's id, a party a name-derived id.
 */
public class AbstractTeam implements Team {
    private final UUID id;
    final Set<UUID> members = new LinkedHashSet<>();

    AbstractTeam(UUID id) {
        this.id = id;
    }

    public UUID getId() {
        return id;
    }

    @Override
    public UUID getTeamId() {
        return id;
    }

    @Override
    public Set<UUID> getMembers() {
        return Set.copyOf(members);
    }

    @Override
    public Collection<class_3222> getOnlineMembers() {
        List<class_3222> online = new ArrayList<>();
        for (UUID member : members) {
            class_3222 player = TeamManagerImpl.INSTANCE.server.method_3760().method_14602(member);
            if (player != null) online.add(player);
        }
        return online;
    }
}
