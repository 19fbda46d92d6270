/*
 * Sends a SubmitTaskMessage from a player's client and reads the per-player store on TeamData. It
 * checks that only the sender's own progress moves while the team's shared progress stays at 0. It
 * also checks that a submission is dropped when the sender cannot start the quest in their own
 * context. A teammate whose context allows the quest completes the task.
 */
package net.jalvoto.perplayerquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbquests.net.SubmitTaskMessage;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.io.IOException;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.jalvoto.perplayerquests.progression.IPerPlayerStore;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A task submitted from the quest screen counts for its sender alone and respects canStartTasks. */
class SubmitTaskContextTest {
    @TempDir
    Path dir;

    @Test
    void submissionCountsForTheSenderOnlyWhenTheyCanStart() throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            class_3222 bob = game.join("bob", "red");
            UUID a = alice.method_5667();
            UUID b = bob.method_5667();
            TeamData data = game.data(alice);
            // The cast works because TeamData carries IPerPlayerStore here, which gives progress
            // and completion per player UUID.
            IPerPlayerStore store = (IPerPlayerStore) data;

            // Task 102 belongs to per-player quest 101 with max 3, so one submit gives alice 1 of
            // 3 and bob 0.
            submit(alice, 0x102L);
            assertEquals(1L, store.mqt$getPerPlayerProgress(a, 0x102L));
            assertEquals(0L, store.mqt$getPerPlayerProgress(b, 0x102L));
            assertEquals(0L, data.getProgress(game.<Task>object(0x102L)));

            // Alice chose Mage, which excludes Knight for her (canStartTasks false in her context).
            game.progress(alice, 0x163L, 1);
            submit(alice, 0x162L);
            assertEquals(0L, store.mqt$getPerPlayerProgress(a, 0x162L));
            assertEquals(0L, data.getProgress(game.<Task>object(0x162L)));
            // Bob never progressed Mage, so Knight stays open in his context and his submit
            // completes Sword.
            submit(bob, 0x162L);
            assertTrue(store.mqt$isPerPlayerCompleted(b, 0x162L));
        }
    }

    private static void submit(class_3222 player, long taskId) {
        // The send runs on the player's client, so the server receives it as from that player.
        player.client.run(() -> ClientPlayNetworking.send(new SubmitTaskMessage(taskId)));
    }
}
