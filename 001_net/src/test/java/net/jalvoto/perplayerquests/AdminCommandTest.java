/*
 * Each test runs /perplayerquests subcommands in a TestGame and checks the stored per-player bits,
 * the world-wide stores, and the packets each player received. run prefixes the root literal and
 * returns the source, which collects success and failure messages. success and failure each assert
 * that the other list is empty, so a command that both succeeds and fails breaks either check.
 * alice and bob share team red, so team-wide syncs reach bob even when only alice is the target.
 */
package net.jalvoto.perplayerquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.jalvoto.perplayerquests.network.PerPlayerSyncPacket;
import net.jalvoto.perplayerquests.network.PerPlayerTeamSyncPacket;
import net.jalvoto.perplayerquests.network.ServerGlobalSyncPacket;
import net.jalvoto.perplayerquests.network.UniqueClaimSyncPacket;
import net.jalvoto.perplayerquests.progression.IPerPlayerStore;
import net.jalvoto.perplayerquests.progression.ServerGlobalProgress;
import net.jalvoto.perplayerquests.progression.UniqueClaims;
import net.minecraft.class_2168;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /perplayerquests command tree (reset, complete, reset_chapter, reset_all, resync, release_unique, reset_global). */
class AdminCommandTest {
    @TempDir
    Path dir;

    @Test
    void resetAndCompleteChangeOnlyTheSelectedPlayersAndSyncThem() throws Exception {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            class_3222 bob = game.join("bob", "red");
            // Progress 3 completes task 0x102 and its quest 0x101 for each player, as the checks
            // after the reset show.
            game.progress(alice, 0x102, 3);
            game.progress(bob, 0x102, 3);
            // The lists are cleared so that the packet counts below count only what the reset
            // sent.
            alice.packets.clear();
            bob.packets.clear();
            // Resetting quest 0x101 clears the quest bit, its task 0x102 and that task's stored
            // progress, for alice alone.
            assertEquals("Reset per-player progress for 1 player(s).", success(run(game, "reset alice 0000000000000101")));
            assertFalse(done(game, alice, 0x101) || done(game, alice, 0x102));
            assertEquals(0, store(game, alice).mqt$getPerPlayerProgress(alice.method_5667(), 0x102));
            assertTrue(done(game, bob, 0x101) && done(game, bob, 0x102));
            // alice gets her own full sync. bob, her teammate, gets only the team sync.
            assertEquals(1, TestGame.packets(alice, PerPlayerSyncPacket.class).size());
            assertTrue(TestGame.packets(bob, PerPlayerSyncPacket.class).isEmpty());
            assertEquals(1, TestGame.packets(bob, PerPlayerTeamSyncPacket.class).size());

            // complete brings the task back to its max of 3 and marks the quest completed again.
            assertEquals("Completed per-player for 1 player(s).", success(run(game, "complete alice 0000000000000102")));
            assertTrue(done(game, alice, 0x102) && done(game, alice, 0x101));
            assertEquals(3, store(game, alice).mqt$getPerPlayerProgress(alice.method_5667(), 0x102));
            // @a selects both online players, so the count is 2.
            assertEquals("Completed per-player for 2 player(s).", success(run(game, "complete @a 0000000000000201")));
            assertTrue(done(game, alice, 0x201) && done(game, bob, 0x201));

            // An unknown id fails with the raw text echoed and changes nothing; alice's 0x101 is
            // still done afterwards.
            assertEquals("Object not found: nope", failure(run(game, "reset alice nope")));
            assertEquals("Object not found: 0000000000000999", failure(run(game, "complete alice 0000000000000999")));
            assertTrue(done(game, alice, 0x101));
        }
    }

    @Test
    void chapterAndAllResetsClearPerPlayerQuestsInTheirScopeAndResyncResends() throws Exception {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            class_3222 bob = game.join("bob", "red");
            game.progress(alice, 0x102, 3);
            game.progress(alice, 0x202, 1);
            game.progress(bob, 0x202, 1);
            // Chapter 0x100 holds 0x101 and 0x102, so alice's 0x201 in chapter 0x200 survives.
            assertEquals("Reset per-player progress in chapter for 1 player(s).", success(run(game, "reset_chapter alice 0000000000000100")));
            assertFalse(done(game, alice, 0x101) || done(game, alice, 0x102));
            assertTrue(done(game, alice, 0x201));
            // A quest id is rejected here because only a chapter id is accepted.
            assertEquals("Not a chapter: 0000000000000101", failure(run(game, "reset_chapter alice 0000000000000101")));

            assertEquals("Reset all per-player progress for 2 player(s).", success(run(game, "reset_all @a")));
            assertFalse(done(game, alice, 0x201) || done(game, bob, 0x201) || done(game, bob, 0x202));

            alice.packets.clear();
            bob.packets.clear();
            // resync sends alice her own sync and the unique-claim list. bob gets only a team sync
            // and no claim list.
            assertEquals("Resynced 1 player(s).", success(run(game, "resync alice")));
            assertEquals(1, TestGame.packets(alice, PerPlayerSyncPacket.class).size());
            assertEquals(1, TestGame.packets(alice, UniqueClaimSyncPacket.class).size());
            assertTrue(TestGame.packets(bob, UniqueClaimSyncPacket.class).isEmpty());
            assertEquals(1, TestGame.packets(bob, PerPlayerTeamSyncPacket.class).size());
        }
    }

    @Test
    void releaseUniqueAndResetGlobalClearTheWorldStateAndBroadcastIt() throws Exception {
        try (TestGame game = TestGame.start(dir)) {
            // Both players join with no team.
            class_3222 alice = game.join("alice", null);
            class_3222 bob = game.join("bob", null);
            // Progressing task 0x131 gives alice the claim on its UNIQUE quest 0x130.
            game.progress(alice, 0x131, 1);
            assertEquals(alice.method_5667(), UniqueClaims.owner(0x130));
            bob.packets.clear();
            // The reply names the quest by its title, not its id.
            assertEquals("Released UNIQUE claim on Temple.", success(run(game, "release_unique 0000000000000130")));
            assertNull(UniqueClaims.owner(0x130));
            // Every online player gets the updated claim list, which is now empty.
            assertTrue(TestGame.packets(bob, UniqueClaimSyncPacket.class).getLast().entries().isEmpty());
            assertEquals("Quest is not claimed.", failure(run(game, "release_unique 0000000000000130")));
            assertEquals("Not a UNIQUE quest: 0000000000000101", failure(run(game, "release_unique 0000000000000101")));
            // A task id is rejected even though its quest is UNIQUE.
            assertEquals("Not a UNIQUE quest: 0000000000000131", failure(run(game, "release_unique 0000000000000131")));

            // Progress from two different players completes global quest 0x140.
            game.progress(alice, 0x141, 10);
            game.progress(bob, 0x142, 1);
            assertTrue(ServerGlobalProgress.isCompleted(0x140));
            bob.packets.clear();
            assertEquals("Reset Server-Global progress for Wall.", success(run(game, "reset_global 0000000000000140")));
            assertEquals(0, ServerGlobalProgress.getProgress(0x141));
            assertFalse(ServerGlobalProgress.isCompleted(0x140) || ServerGlobalProgress.isCompleted(0x141) || ServerGlobalProgress.isCompleted(0x142));
            ServerGlobalSyncPacket sync = TestGame.packets(bob, ServerGlobalSyncPacket.class).getLast();
            // After the reset, the broadcast carries no progress and no completed ids.
            assertTrue(sync.progress().isEmpty() && sync.completed().length == 0);
            assertEquals("Not a Server-Global quest: 0000000000000101", failure(run(game, "reset_global 0000000000000101")));
        }
    }

    @Test
    void onlySourcesWithOpLevelTwoMayRunTheCommand() throws Exception {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", null);
            game.progress(alice, 0x202, 1);
            // This source has permission level 0. The command fails once, nothing succeeds, and
            // the quest stays completed.
            class_2168 player = new class_2168(game.server, alice, 0);
            game.server.executeCommand(player, "perplayerquests reset @s 0000000000000201");
            assertTrue(player.successes.isEmpty());
            assertEquals(1, player.failures.size());
            assertTrue(done(game, alice, 0x201));
            // The same player at permission level 2 can run the same command.
            class_2168 op = new class_2168(game.server, alice, 2);
            game.server.executeCommand(op, "perplayerquests reset @s 0000000000000201");
            assertEquals("Reset per-player progress for 1 player(s).", success(op));
            assertFalse(done(game, alice, 0x201));
        }
    }

    private static class_2168 run(TestGame game, String command) {
        // The server's own command source passes the level-2 requirement, as the successful runs
        // in these tests show.
        class_2168 source = game.server.createCommandSourceStack();
        game.server.executeCommand(source, "perplayerquests " + command);
        return source;
    }

    private static String success(class_2168 source) {
        // If the command failed, the assertion message shows the first failure text.
        assertTrue(source.failures.isEmpty(), () -> source.failures.getFirst().getString());
        return source.successes.getLast().getString();
    }

    private static String failure(class_2168 source) {
        assertTrue(source.successes.isEmpty());
        return source.failures.getLast().getString();
    }

    private static IPerPlayerStore store(TestGame game, class_3222 player) {
        return (IPerPlayerStore) game.data(player);
    }

    /**
     * This reads the stored bit directly for the player's own id, bypassing the routed
     * isCompleted.
     */
    private static boolean done(TestGame game, class_3222 player, long id) {
        return store(game, player).mqt$isPerPlayerCompleted(player.method_5667(), id);
    }
}
