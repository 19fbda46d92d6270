/*
 * Drives per-player task progress through TestGame and checks the result in three places. These
 * are the IPerPlayerStore records by player UUID, the TeamData queries read inside a player's
 * context, and the sync packets each client received. Only the acting player gets the progress and
 * completion and a personal sync packet, while teammates get a team sync packet. Negative progress
 * takes completion back. A shared task, done last, completes the quest for members whose own tasks
 * are done.
 */
package net.jalvoto.perplayerquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import net.jalvoto.perplayerquests.network.PerPlayerSyncPacket;
import net.jalvoto.perplayerquests.network.PerPlayerTeamSyncPacket;
import net.jalvoto.perplayerquests.progression.IPerPlayerStore;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Per-player task progress is kept, completed and cleared for the acting player, who is synced with the team. */
class PerPlayerProgressTest {
    /**
     * JUnit makes a fresh directory for each test method, so each game starts from empty saved
     * data.
     */
    @TempDir
    Path dir;

    @Test
    void progressCompletesTaskAndQuestForTheActorAloneAndSyncsTheTeam() throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            class_3222 bob = game.join("bob", "red");
            UUID a = alice.method_5667();
            UUID b = bob.method_5667();
            TeamData data = game.data(alice);
            // The mod makes TeamData an IPerPlayerStore, so the same object answers per-player
            // queries by UUID.
            IPerPlayerStore store = (IPerPlayerStore) data;
            Quest wood = game.object(0x101L);
            Task logs = game.object(0x102L);
            // Joining already sends packets; clearing them leaves only the packets that the
            // progress below causes.
            alice.packets.clear();
            bob.packets.clear();

            // Three steps finish task 0x102 and, with it, quest 0x101, both under alice's UUID
            // only.
            game.progress(alice, 0x102L, 3);
            assertEquals(3L, store.mqt$getPerPlayerProgress(a, 0x102L));
            assertTrue(store.mqt$isPerPlayerCompleted(a, 0x102L));
            assertTrue(store.mqt$isPerPlayerCompleted(a, 0x101L));
            assertEquals(0L, store.mqt$getPerPlayerProgress(b, 0x102L));
            assertFalse(store.mqt$isPerPlayerCompleted(b, 0x101L));
            // Inside a player's context the same TeamData answers for that player: true for alice,
            // false for bob, and 0 progress for bob.
            assertTrue(as(alice, () -> data.isCompleted(wood)));
            assertFalse(as(bob, () -> data.isCompleted(wood)));
            assertEquals(0L, as(bob, () -> data.getProgress(logs)));

            List<PerPlayerSyncPacket> own = TestGame.packets(alice, PerPlayerSyncPacket.class);
            assertFalse(own.isEmpty());
            // The last packet reflects the state after the final progress call, so it must list
            // both the task and the quest.
            long[] completed = own.get(own.size() - 1).completed();
            assertTrue(Arrays.stream(completed).anyMatch(id -> id == 0x101L) && Arrays.stream(completed).anyMatch(id -> id == 0x102L));
            // Bob did nothing, so he gets no personal sync packet, only the team one.
            assertTrue(TestGame.packets(bob, PerPlayerSyncPacket.class).isEmpty());
            List<PerPlayerTeamSyncPacket> team = TestGame.packets(bob, PerPlayerTeamSyncPacket.class);
            assertFalse(team.isEmpty());
            List<PerPlayerTeamSyncPacket.Entry> entries = team.get(team.size() - 1).entries();
            // Each entry pairs a member and a quest with two flags; for 0x101 alice has both set
            // and bob neither.
            assertTrue(entries.contains(new PerPlayerTeamSyncPacket.Entry(a, 0x101L, true, true)));
            assertTrue(entries.contains(new PerPlayerTeamSyncPacket.Entry(b, 0x101L, false, false)));

            // A step of -1 takes 3 down to 2, below what the task needs, so the task and the quest
            // are no longer completed.
            game.progress(alice, 0x102L, -1);
            assertEquals(2L, store.mqt$getPerPlayerProgress(a, 0x102L));
            assertFalse(store.mqt$isPerPlayerCompleted(a, 0x102L));
            assertFalse(store.mqt$isPerPlayerCompleted(a, 0x101L));
        }
    }

    @Test
    void forceOffTaskStaysTeamSharedWhileInheritTaskFollowsThePerPlayerQuest() throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            class_3222 bob = game.join("bob", "red");
            TeamData data = game.data(alice);
            IPerPlayerStore store = (IPerPlayerStore) data;
            Task shared = game.object(0x121L);

            // Task 0x121 stays team-shared: bob's 2 steps go to the team progress, none to his own
            // record, and alice sees the task complete.
            game.progress(bob, 0x121L, 2);
            assertEquals(2L, data.getProgress(shared));
            assertEquals(0L, store.mqt$getPerPlayerProgress(bob.method_5667(), 0x121L));
            assertTrue(as(alice, () -> data.isCompleted(shared)));

            // Task 0x122 follows per-player quest 0x120, so finishing it completes the quest for
            // alice only.
            game.progress(alice, 0x122L, 1);
            assertTrue(store.mqt$isPerPlayerCompleted(alice.method_5667(), 0x122L));
            assertTrue(store.mqt$isPerPlayerCompleted(alice.method_5667(), 0x120L));
            assertFalse(store.mqt$isPerPlayerCompleted(bob.method_5667(), 0x120L));
        }
    }

    @Test
    void sharedTaskDoneLastCompletesTheQuestForMembersWhoseOwnTasksAreDone() throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            class_3222 bob = game.join("bob", "red");
            IPerPlayerStore store = (IPerPlayerStore) game.data(alice);

            // Bob finishes his own task 0x122 first; his packets are then cleared so only those
            // from alice's step remain.
            game.progress(bob, 0x122L, 1);
            bob.packets.clear();
            game.progress(alice, 0x121L, 2);
            // Alice finishing the shared task completes 0x120 for bob, whose own task is done, but
            // not for alice, whose own task is not.
            assertTrue(store.mqt$isPerPlayerCompleted(bob.method_5667(), 0x120L));
            assertFalse(store.mqt$isPerPlayerCompleted(alice.method_5667(), 0x120L));
            // Bob gets a personal sync packet although alice acted, because his completion
            // changed.
            long[] completed = TestGame.packets(bob, PerPlayerSyncPacket.class).getLast().completed();
            assertTrue(Arrays.stream(completed).anyMatch(id -> id == 0x120L));

            // Undoing one shared step takes back bob's completion too.
            game.progress(alice, 0x121L, -1);
            assertFalse(store.mqt$isPerPlayerCompleted(bob.method_5667(), 0x120L));
        }
    }

    /**
     * Runs the read inside withPlayerContext so TeamData answers for that player; the
     * AtomicReference carries the result out of the lambda.
     */
    private static <T> T as(class_3222 player, Supplier<T> read) {
        AtomicReference<T> out = new AtomicReference<>();
        ServerQuestFile.INSTANCE.withPlayerContext(player, () -> out.set(read.get()));
        return out.get();
    }
}
