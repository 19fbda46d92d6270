/*
 * Checks that per-player state lives inside TeamData and follows its life cycle. That covers a
 * restart, the copy sent to the client, a task progress reset, mergeData, copyData and deleting
 * the team. Each check reads through IPerPlayerStore by player UUID.
 */
package net.jalvoto.perplayerquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbteams.data.AbstractTeam;
import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.jalvoto.perplayerquests.progression.IPerPlayerStore;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Per-player state saved, loaded, synced, merged, copied, reset and deleted with the team data. */
class PerPlayerTeamDataTest {
    @Test
    void perPlayerStateIsSavedLoadedAndSentWithTheTeam(@TempDir Path dir) throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            class_3222 bob = game.join("bob", "red");
            UUID a = alice.method_5667();
            UUID b = bob.method_5667();
            game.progress(alice, 0x102, 3);
            game.progress(bob, 0x102, 1);
            // Bob finishes and claims repeatable 0x150, so a count and a cooldown are stored for
            // him.
            game.progress(bob, 0x151, 1);
            ((Reward) game.object(0x152)).claim(bob);
            // After the restart only saved data is left, so everything read below has gone through
            // a save and a load.
            game.restart();
            alice = game.join("alice", "red");
            // The same checks run on the server's team data and on the copy alice's client
            // received.
            for (TeamData data : List.of(game.data(alice), alice.client.questFile.selfTeamData)) {
                IPerPlayerStore s = (IPerPlayerStore) data;
                assertEquals(3L, s.mqt$getPerPlayerProgress(a, 0x102));
                assertTrue(s.mqt$isPerPlayerCompleted(a, 0x101));
                // Bob's 1 of 3 steps on 0x102 leaves quest 0x101 started but not completed.
                assertEquals(1L, s.mqt$getPerPlayerProgress(b, 0x102));
                assertTrue(s.mqt$isPerPlayerStarted(b, 0x101));
                assertFalse(s.mqt$isPerPlayerCompleted(b, 0x101));
                assertEquals(1, s.mqt$getPerPlayerCompletionCount(b, 0x150));
                // The stored repeatable time is a timestamp in milliseconds, still ahead of now
                // while the cooldown runs.
                assertTrue(s.mqt$getPerPlayerRepeatableTime(b, 0x150) > System.currentTimeMillis());
            }
        }
    }

    @Test
    void taskResetClearsEveryoneMergeAndCopyCarryItAndTeamDeletionClearsIt(@TempDir Path dir) throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            class_3222 bob = game.join("bob", "red");
            // Carol is on blue, so merging combines state from two teams.
            class_3222 carol = game.join("carol", "blue");
            UUID a = alice.method_5667();
            UUID c = carol.method_5667();
            game.progress(alice, 0x102, 2);
            game.progress(bob, 0x102, 3);
            game.progress(alice, 0x151, 1);
            ((Reward) game.object(0x152)).claim(alice);
            game.progress(carol, 0x111, 1);
            TeamData red = game.data(alice);
            IPerPlayerStore redStore = (IPerPlayerStore) red;
            // Resetting task 0x102 on red clears it for every member, alice's 2 steps and bob's 3
            // alike.
            red.resetProgress(game.object(0x102));
            assertEquals(0L, redStore.mqt$getPerPlayerProgress(a, 0x102));
            assertEquals(0L, redStore.mqt$getPerPlayerProgress(bob.method_5667(), 0x102));
            assertFalse(redStore.mqt$isPerPlayerCompleted(bob.method_5667(), 0x102));
            // The reset touches only that task; alice's state on repeatable 0x150 stays.
            assertTrue(redStore.mqt$isPerPlayerStarted(a, 0x150));

            // A new TeamData with a random id takes both teams by mergeData; a second one takes
            // red by copyData.
            TeamData merged = new TeamData(ServerQuestFile.INSTANCE, UUID.randomUUID());
            merged.mergeData(game.data(carol));
            merged.mergeData(red);
            TeamData copy = new TeamData(ServerQuestFile.INSTANCE, UUID.randomUUID());
            copy.copyData(red);
            for (TeamData data : List.of(merged, copy)) {
                IPerPlayerStore s = (IPerPlayerStore) data;
                assertTrue(s.mqt$isPerPlayerStarted(a, 0x150));
                assertEquals(1, s.mqt$getPerPlayerCompletionCount(a, 0x150));
                // The cooldown time carries over; this checks only that it is set.
                assertTrue(s.mqt$getPerPlayerRepeatableTime(a, 0x150) > 0L);
            }
            // The merge keeps carol's completion from blue alongside red's state.
            assertTrue(((IPerPlayerStore) merged).mqt$isPerPlayerCompleted(c, 0x110));

            // Deleting alice's team clears the per-player state its data held, while blue's data
            // is left alone.
            TeamManagerImpl.INSTANCE.deleteTeam((AbstractTeam) TeamManagerImpl.INSTANCE.getTeamForPlayerID(a).orElseThrow());
            assertFalse(redStore.mqt$isPerPlayerStarted(a, 0x150));
            assertEquals(0, redStore.mqt$getPerPlayerCompletionCount(a, 0x150));
            assertTrue(((IPerPlayerStore) game.data(carol)).mqt$isPerPlayerCompleted(c, 0x110));
        }
    }
}
