/*
 * Hooks the mod into server events: each player join goes to the per-player lifecycle handler. The
 * unique-claim store and the server-global store are both loaded once the server has started and
 * saved when it begins stopping. init has to run before these events fire for any of this to
 * apply.
 */
package net.jalvoto.perplayerquests;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;

import net.jalvoto.perplayerquests.progression.PerPlayerLifecycle;
import net.jalvoto.perplayerquests.progression.ServerGlobalStorage;
import net.jalvoto.perplayerquests.progression.UniqueClaimStorage;

public final class PerPlayerQuests {
    public static final String MOD_ID = "perplayerquests";

    public static void init() {
        PlayerEvent.PLAYER_JOIN.register(PerPlayerLifecycle::onJoin);
        LifecycleEvent.SERVER_STARTED.register(UniqueClaimStorage::load);
        LifecycleEvent.SERVER_STOPPING.register(UniqueClaimStorage::save);
        LifecycleEvent.SERVER_STARTED.register(ServerGlobalStorage::load);
        LifecycleEvent.SERVER_STOPPING.register(ServerGlobalStorage::save);
    }
}
