/*
 * Checks, in one test, that the quests library in the test host is the game's copy with the mod
 * applied. It loads the patched library classes so their mixins run. It then checks that the
 * library types implement the mod's interfaces and the screen implements its accessor. Last, it
 * checks that each sync packet has a client receiver and the admin packet a server receiver.
 */
package net.jalvoto.perplayerquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.networking.NetworkManager;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;

import net.jalvoto.perplayerquests.api.IPerPlayerObject;
import net.jalvoto.perplayerquests.api.IServerGlobalQuest;
import net.jalvoto.perplayerquests.api.IUniqueQuest;
import net.jalvoto.perplayerquests.mixin.client.accessor.QuestScreenAccessor;
import net.jalvoto.perplayerquests.network.PerPlayerAdminPacket;
import net.jalvoto.perplayerquests.network.PerPlayerSyncPacket;
import net.jalvoto.perplayerquests.network.PerPlayerTeamSyncPacket;
import net.jalvoto.perplayerquests.network.ServerGlobalSyncPacket;
import net.jalvoto.perplayerquests.network.UniqueClaimSyncPacket;
import net.jalvoto.perplayerquests.progression.IPerPlayerStore;

import org.junit.jupiter.api.Test;

/** The host loads the mod, applies its mixins and runs its entrypoint. */
class ModLoadingTest {
    @Test
    void theLoadedModExtendsQuestsTasksAndTeamDataAndListensForItsPackets() throws ClassNotFoundException {
        // Quest must come from the loader named "game", so the checks below run against the class
        // the host patches.
        assertEquals("game", Quest.class.getClassLoader().getName());
        // Loading a target applies its mixins; a missing injection point fails the load.
        for (String target : new String[] {"client.gui.quests.QuestButton", "client.gui.quests.TaskButton", "net.SubmitTaskMessage"}) {
            // Each short name is joined to the library's package prefix; a class that cannot load
            // throws out of the test, which is why it declares ClassNotFoundException.
            Class.forName("dev.ftb.mods.ftbquests." + target);
        }
        // The teams manager is outside the quests package, so it is loaded by its full name.
        Class.forName("dev.ftb.mods.ftbteams.data.TeamManagerImpl");
        // isAssignableFrom is true only if the interface is on the loaded class itself, so each of
        // these fails if its mixin was not applied.
        assertTrue(QuestScreenAccessor.class.isAssignableFrom(QuestScreen.class));
        assertTrue(IPerPlayerObject.class.isAssignableFrom(Quest.class));
        assertTrue(IUniqueQuest.class.isAssignableFrom(Quest.class));
        assertTrue(IServerGlobalQuest.class.isAssignableFrom(Quest.class));
        assertTrue(IPerPlayerObject.class.isAssignableFrom(Task.class));
        assertTrue(IPerPlayerStore.class.isAssignableFrom(TeamData.class));
        // Four packet types go server to client and need a receiver on the client side.
        assertTrue(NetworkManager.hasReceiver(NetworkManager.Side.S2C, PerPlayerSyncPacket.TYPE));
        assertTrue(NetworkManager.hasReceiver(NetworkManager.Side.S2C, PerPlayerTeamSyncPacket.TYPE));
        assertTrue(NetworkManager.hasReceiver(NetworkManager.Side.S2C, UniqueClaimSyncPacket.TYPE));
        assertTrue(NetworkManager.hasReceiver(NetworkManager.Side.S2C, ServerGlobalSyncPacket.TYPE));
        // The one client-to-server packet needs a receiver on the server side.
        assertTrue(NetworkManager.hasReceiver(NetworkManager.Side.C2S, PerPlayerAdminPacket.TYPE));
    }
}
