/*
 * Covers both ends of syncing: what the server sends a player who joins, and what each client does
 * with the packets it receives. Four packet types carry, in turn, the player's own per-player
 * state, the team view of all members, the claims on unique quests, and server-global progress. On
 * the client each packet updates the team data or UniqueClaimClientCache and replaces what it
 * carries. An open QuestScreen is then rebuilt so its buttons show the new state.
 */
package net.jalvoto.perplayerquests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbquests.client.gui.quests.QuestButton;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.jalvoto.perplayerquests.network.PerPlayerSyncPacket;
import net.jalvoto.perplayerquests.network.PerPlayerTeamSyncPacket;
import net.jalvoto.perplayerquests.network.ServerGlobalSyncPacket;
import net.jalvoto.perplayerquests.network.UniqueClaimSyncPacket;
import net.jalvoto.perplayerquests.progression.IPerPlayerStore;
import net.jalvoto.perplayerquests.progression.UniqueClaimClientCache;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The state a joining player receives, and how the client applies each sync packet. */
class PerPlayerSyncTest {
    @Test
    void aJoiningPlayerGetsTheirStateTheTeamViewTheClaimsAndTheGlobalState(@TempDir Path dir) throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            class_3222 bob = game.join("bob", "red");
            // This sets up state to be sent on a later join: bob's partial progress, alice's
            // per-player completion of 0x110, her claim through 0x131, and 4 global steps on
            // 0x141.
            game.progress(bob, 0x102, 2);
            game.progress(alice, 0x111, 1);
            game.progress(alice, 0x131, 1);
            game.progress(alice, 0x141, 4);
            // Bob leaves and rejoins so his packets come from the join alone; alice's packets are
            // cleared to count what his join sends her.
            game.server.leave(bob);
            alice.packets.clear();
            bob = game.join("bob", "red");
            UUID a = alice.method_5667();

            PerPlayerSyncPacket own = TestGame.packets(bob, PerPlayerSyncPacket.class).get(0);
            // taskProgress holds {task id, value} pairs, here bob's 2 steps on 0x102.
            assertArrayEquals(new long[] {0x102, 2}, own.taskProgress().get(0));
            // Partial progress marks its quest 0x101 as started.
            assertTrue(Arrays.stream(own.started()).anyMatch(id -> id == 0x101));
            assertTrue(TestGame.packets(bob, PerPlayerTeamSyncPacket.class).get(0).entries()
                    .contains(new PerPlayerTeamSyncPacket.Entry(a, 0x110, true, true)));
            // His join sends alice exactly one team sync packet.
            assertEquals(1, TestGame.packets(alice, PerPlayerTeamSyncPacket.class).size());
            // The claim on 0x130, made by completing 0x131, carries alice's UUID and name.
            assertEquals(List.of(new UniqueClaimSyncPacket.Entry(0x130, a, "alice")),
                    TestGame.packets(bob, UniqueClaimSyncPacket.class).get(0).entries());
            // Global progress on 0x141 reaches bob although he made none.
            assertArrayEquals(new long[] {0x141, 4}, TestGame.packets(bob, ServerGlobalSyncPacket.class).get(0).progress().get(0));
        }
    }

    @Test
    void syncPacketsUpdateTheClientAndRefreshTheOpenQuestScreen(@TempDir Path dir) throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            // Bob is on another team, so alice's steps below can reach his screen only through the
            // global and unique packets.
            class_3222 bob = game.join("bob", "blue");
            QuestScreen screen = new QuestScreen(bob.client.questFile);
            bob.client.run(screen::open);
            game.progress(bob, 0x111, 1);
            // Bob's own completion shows on the open screen without reopening it.
            assertTrue(button(screen, 0x110).completed);
            game.progress(alice, 0x141, 10);
            game.progress(alice, 0x142, 1);
            // Alice's 10 steps on 0x141 and 1 on 0x142 complete 0x140 on bob's screen, across
            // teams.
            assertTrue(button(screen, 0x140).completed);
            // Before alice claims 0x132 it has a button on bob's screen; after her claim the cache
            // names her and the button is gone.
            assertNotNull(button(screen, 0x132));
            game.progress(alice, 0x133, 1);
            assertEquals(alice.method_5667(), UniqueClaimClientCache.owner(0x132));
            assertNull(button(screen, 0x132));
        }
    }

    @Test
    void eachPacketReplacesWhatItCarries(@TempDir Path dir) throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            class_3222 bob = game.join("bob", "red");
            IPerPlayerStore client = (IPerPlayerStore) bob.client.questFile.selfTeamData;
            UUID a = alice.method_5667();
            // Steps of 2 and then -2 bring the client value back to 0, so each packet replaces the
            // value rather than adding to it.
            game.progress(bob, 0x102, 2);
            assertEquals(2L, client.mqt$getPerPlayerProgress(bob.method_5667(), 0x102));
            game.progress(bob, 0x102, -2);
            assertEquals(0L, client.mqt$getPerPlayerProgress(bob.method_5667(), 0x102));

            QuestScreen screen = new QuestScreen(bob.client.questFile);
            bob.client.run(screen::open);
            // The first button is kept so the test can see whether the screen rebuilt it.
            QuestButton before = screen.questButtons.get(0);
            game.progress(alice, 0x111, 1);
            assertTrue(client.mqt$isPerPlayerCompleted(a, 0x110));
            // The team packet rebuilt the buttons, so the first one is a new object.
            assertNotSame(before, screen.questButtons.get(0));
            game.progress(alice, 0x111, -1);
            // Undoing alice's completion clears it on bob's client too.
            assertFalse(client.mqt$isPerPlayerCompleted(a, 0x110));

            game.progress(alice, 0x131, 1);
            assertEquals(a, UniqueClaimClientCache.owner(0x130));
            // The command takes the quest id as sixteen hex digits, here 0x130; the release then
            // clears the cache entry on the client.
            game.server.executeCommand(game.server.createCommandSourceStack(), "perplayerquests release_unique 0000000000000130");
            assertNull(UniqueClaimClientCache.owner(0x130));
        }
    }

    /**
     * Returns null when no button shows the quest, which is how a hidden quest is detected.
     */
    private static QuestButton button(QuestScreen screen, long questId) {
        return screen.questButtons.stream().filter(b -> b.getQuest().id == questId).findFirst().orElse(null);
    }
}
