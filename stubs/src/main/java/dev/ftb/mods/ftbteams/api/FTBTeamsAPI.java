package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftbteams.api.client.ClientTeamManager;
import dev.ftb.mods.ftbteams.data.ClientTeamManagerImpl;
import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

/** Stand-in for FTB Teams' API entry point: the server's team manager and the client's view of it. */
public final class FTBTeamsAPI {
    private FTBTeamsAPI() {}

    public interface API {
        TeamManager getManager();

        ClientTeamManager getClientManager();
    }

    private static final API API = new API() {
        @Override
        public TeamManager getManager() {
            return TeamManagerImpl.INSTANCE;
        }

        @Override
        public ClientTeamManager getClientManager() {
            return ClientTeamManagerImpl.INSTANCE;
        }
    };

    public static API api() {
        return API;
    }
}
