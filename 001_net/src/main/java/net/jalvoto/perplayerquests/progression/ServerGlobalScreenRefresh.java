package net.jalvoto.perplayerquests.progression;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Client: rebuilds the open quest screen, if there is one, after server-global state changed. */
@Environment(EnvType.CLIENT)
final class ServerGlobalScreenRefresh {
    private ServerGlobalScreenRefresh() {}

    /** The same rebuild as after a per-player change. */
    static void refresh() {
        PerPlayerScreenRefresh.refresh();
    }
}
