/*
 * Drives the Wall quest, whose Bricks (max 10) and Gate tasks are server-global, with progress
 * from solo players and a two-member team, and checks that every player reads one total. It checks
 * that completion reaches all players once both tasks are done. It also checks that the sync
 * packet sent to a player who never progressed carries the totals and the completed ids. The
 * second test checks that negative progress stops at zero and undoes completion.
 */
package net.jalvoto.perplayerquests;

import static net.jalvoto.perplayerquests.UniqueQuestTest.completed;
import static net.jalvoto.perplayerquests.UniqueQuestTest.progress;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbquests.quest.task.Task;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.jalvoto.perplayerquests.network.ServerGlobalSyncPacket;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A server-global quest's tasks share one progress across players and teams. */
class ServerGlobalQuestTest {
    /**
     * Ids of quest 140 and its tasks 141 and 142 in TestGame.QUESTS.
     */
    static final long WALL = 0x140, BRICKS = 0x141, GATE = 0x142;

    @TempDir
    Path dir;

    @Test
    void everyPlayerAddsToOneProgressAndTheQuestCompletesForEveryone() throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", null), bob = game.join("bob", "red"), carol = game.join("carol", "red");
            class_3222 dave = game.join("dave", null);
            game.progress(alice, BRICKS, 4);
            game.progress(bob, BRICKS, 3);
            // Alice's 4 plus bob's 3 gives 7, which carol reads without progressing and alice
            // reads from another team, so the sum ignores team borders.
            assertEquals(7, progress(game, carol, BRICKS));
            assertEquals(7, progress(game, alice, BRICKS));

            // 7 + 5 would be 12, but the read gives 10, so the total stops at the task max.
            game.progress(carol, BRICKS, 5);
            assertEquals(10, progress(game, alice, BRICKS));
            assertTrue(completed(game, alice, BRICKS));
            // Wall stays open while Gate is still at 0.
            assertFalse(completed(game, bob, WALL));

            game.progress(alice, GATE, 1);
            assertTrue(completed(game, bob, WALL));
            assertTrue(completed(game, alice, WALL));
            // Dave never progressed, so his last packet shows the state broadcast to everyone.
            ServerGlobalSyncPacket state = TestGame.packets(dave, ServerGlobalSyncPacket.class).getLast();
            // Each entry is a [taskId, amount] pair, and sorting by id keeps the check independent
            // of packet order; completed lists the quest and both tasks.
            assertEquals(List.of(List.of(BRICKS, 10L), List.of(GATE, 1L)),
                    state.progress().stream().map(e -> List.of(e[0], e[1])).sorted((a, b) -> a.get(0).compareTo(b.get(0))).toList());
            assertArrayEquals(new long[] {WALL, BRICKS, GATE}, Arrays.stream(state.completed()).sorted().toArray());
        }
    }

    @Test
    void loweredProgressClearsCompletionAndStopsAtZero() throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", null), bob = game.join("bob", null);
            game.progress(alice, BRICKS, 4);
            // 4 - 9 would be -5, but the shared total stops at 0 and the task counts as not
            // started.
            game.progress(bob, BRICKS, -9);
            assertEquals(0, progress(game, alice, BRICKS));
            Task bricks = game.object(BRICKS);
            assertFalse(game.data(alice).isStarted(bricks));
            game.progress(alice, BRICKS, 2);
            assertEquals(2, progress(game, bob, BRICKS));
            // Below max again after completing: the task and the quest are no longer completed.
            game.progress(alice, BRICKS, 8);
            // Bricks at 2 + 8 = 10 and Gate at 1 complete Wall.
            game.progress(alice, GATE, 1);
            assertTrue(completed(game, bob, WALL));
            // 10 - 3 = 7 puts Bricks below its max, which clears completion of both the task and
            // the quest.
            game.progress(bob, BRICKS, -3);
            assertFalse(completed(game, alice, BRICKS) || completed(game, alice, WALL));
        }
    }
}
