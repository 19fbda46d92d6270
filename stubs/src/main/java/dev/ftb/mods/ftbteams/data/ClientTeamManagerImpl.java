package dev.ftb.mods.ftbteams.data;

import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.client.ClientTeamManager;
import dev.ftb.mods.ftbteams.api.client.KnownClientPlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_310;

/**
 * Stand-in for FTB Teams' client team manager. One JVM holds the server and every client, so the
 * current client's view is read from the server's teams instead of being synced.
 */
public final class ClientTeamManagerImpl implements ClientTeamManager {
    public static final ClientTeamManagerImpl INSTANCE = new ClientTeamManagerImpl();

    private ClientTeamManagerImpl() {}

    @Override
    public Collection<KnownClientPlayer> knownClientPlayers() {
        TeamManagerImpl manager = TeamManagerImpl.INSTANCE;
        List<KnownClientPlayer> known = new ArrayList<>();
        // Rebuilt from the server's live state on each call, so team and online changes show at
        // once; FTB Teams' client sees them only after a sync.
        for (Map.Entry<UUID, String> e : manager.knownPlayers.entrySet()) {
            UUID id = e.getKey();
            known.add(new KnownClientPlayer(id, e.getValue(),
                    manager.server.method_3760().method_14602(id) != null,
                    manager.getTeamForPlayerID(id).map(Team::getTeamId).orElse(id)));
        }
        return known;
    }

    @Override
    public Optional<KnownClientPlayer> getKnownPlayer(UUID id) {
        return knownClientPlayers().stream().filter(p -> p.id().equals(id)).findFirst();
    }

    @Override
    public Team selfTeam() {
        return TeamManagerImpl.INSTANCE.getTeamForPlayerID(class_310.method_1551().field_1724.method_5667()).orElseThrow();
    }
}
