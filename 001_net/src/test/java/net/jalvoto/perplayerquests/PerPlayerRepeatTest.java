/*
 * Checks that a repeatable per-player quest counts, cools down and resets only for the player who
 * claims its reward, while teammates keep their state. Reads go through as(), which runs them in a
 * player's context; the same TeamData read without a context shows the team's own values. onClient
 * reads the player's client copy to confirm that the count reached it. The second test makes the
 * claim through markRewardAsClaimed outside any context, and checks that a non-repeatable quest
 * also counts a completion.
 */
package net.jalvoto.perplayerquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Per-player repeatable quests (count, cooldown, reset and clearing per player). */
class PerPlayerRepeatTest {
    @Test
    void claimingTheLastRewardCountsCoolsDownAndResetsOnlyTheClaimer(@TempDir Path dir) throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            class_3222 bob = game.join("bob", "red");
            TeamData data = game.data(alice);
            Quest chores = game.object(0x150);
            Task sweep = game.object(0x151);
            Reward coin = game.object(0x152);
            // Both finish the task, but only alice claims, so the count, cooldown and reset apply
            // to her.
            game.progress(alice, 0x151, 1);
            game.progress(bob, 0x151, 1);
            coin.claim(alice);
            assertEquals(1, as(alice, () -> data.getCompletionCount(chores)));
            assertEquals(0, as(bob, () -> data.getCompletionCount(chores)));
            // This checks only that more than 50 seconds of cooldown are left, not the exact
            // length.
            assertTrue(as(alice, () -> data.getMilliSecondsUntilRepeatable(chores)) > 50_000L);
            assertEquals(0L, as(bob, () -> data.getMilliSecondsUntilRepeatable(chores)));
            // The claim reset alice's task and quest, while bob keeps his progress of 1 and his
            // completed quest.
            assertEquals(0L, as(alice, () -> data.getProgress(sweep)));
            assertFalse(as(alice, () -> data.isCompleted(chores)));
            assertEquals(1L, as(bob, () -> data.getProgress(sweep)));
            assertTrue(as(bob, () -> data.isCompleted(chores)));
            // Read with no player context, the team itself has no cooldown and a count of 0.
            assertEquals(0L, data.getMilliSecondsUntilRepeatable(chores));
            assertEquals(0, data.getCompletionCount(chores));
            // The count also reached alice's client and not bob's.
            assertEquals(1, onClient(alice, 0x150));
            assertEquals(0, onClient(bob, 0x150));

            game.progress(alice, 0x151, 1);
            // During her cooldown alice's progress does not count and stays 0.
            assertEquals(0L, as(alice, () -> data.getProgress(sweep)));
            coin.claim(bob);
            // Clearing the cooldown in alice's context leaves bob's own cooldown, from his claim
            // just before, running, and keeps her count at 1.
            ServerQuestFile.INSTANCE.withPlayerContext(alice, () -> data.clearRepeatCooldown(chores));
            assertEquals(0L, as(alice, () -> data.getMilliSecondsUntilRepeatable(chores)));
            assertTrue(as(bob, () -> data.getMilliSecondsUntilRepeatable(chores)) > 50_000L);
            assertEquals(1, as(alice, () -> data.getCompletionCount(chores)));
            // With the cooldown cleared, her next step counts and completes the quest again.
            game.progress(alice, 0x151, 1);
            assertTrue(as(alice, () -> data.isCompleted(chores)));
        }
    }

    @Test
    void theResetFollowsTheClaimerOutsideAContextAndANonRepeatableQuestCountsItsCompletion(@TempDir Path dir) throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            class_3222 bob = game.join("bob", "red");
            TeamData data = game.data(alice);
            Task sweep = game.object(0x151);
            Quest wood = game.object(0x101);
            game.progress(alice, 0x151, 1);
            game.progress(bob, 0x151, 1);
            // markRewardAsClaimed gets bob's UUID directly, with no context around it, and the
            // reset still applies to bob alone.
            data.markRewardAsClaimed(bob.method_5667(), game.object(0x152), System.currentTimeMillis());
            assertEquals(0L, as(bob, () -> data.getProgress(sweep)));
            assertEquals(1L, as(alice, () -> data.getProgress(sweep)));
            // 0x101 is not repeatable, yet finishing it counts one completion for alice and none
            // for bob.
            game.progress(alice, 0x102, 3);
            assertEquals(1, as(alice, () -> data.getCompletionCount(wood)));
            assertEquals(0, as(bob, () -> data.getCompletionCount(wood)));
        }
    }

    /**
     * Runs the read inside withPlayerContext and carries its result out through a one-element
     * array; the cast gives back the type that read returns.
     */
    private static <T> T as(class_3222 player, Supplier<T> read) {
        Object[] out = new Object[1];
        ServerQuestFile.INSTANCE.withPlayerContext(player, () -> out[0] = read.get());
        @SuppressWarnings("unchecked") T value = (T) out[0];
        return value;
    }

    /** The completion count the player's client shows for the quest. */
    private static int onClient(class_3222 player, long questId) {
        // The count is read on the player's client through player.client.run and copied out
        // through a one-element array.
        int[] out = new int[1];
        player.client.run(() -> out[0] = player.client.questFile.selfTeamData
                .getCompletionCount((Quest) player.client.questFile.getBase(questId)));
        return out[0];
    }
}
