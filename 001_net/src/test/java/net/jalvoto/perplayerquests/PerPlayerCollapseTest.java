/*
 * Exercises how a quest that depends on per-player quests decides when it can start, driven
 * through TestGame's join, progress and leave. Under ALL the dependent stays locked until every
 * team member, offline ones included, has completed the dependency, and the reason text lists
 * those still missing. Under ANY one online member's completion is enough, and it is lost when
 * that member leaves. The last test shows that exclusivity, by its scope, can drop a member from
 * that count.
 */
package net.jalvoto.perplayerquests;

import static net.jalvoto.perplayerquests.UniqueQuestTest.tooltip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.jalvoto.perplayerquests.progression.IPerPlayerStore;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Dependents of ANY / ALL per-player quests, the "waiting on" reason, exclusion by scope. */
class PerPlayerCollapseTest {
    /**
     * JUnit makes a fresh directory for each test method, so saved state does not carry from one
     * test to the next.
     */
    @TempDir
    Path dir;

    @Test
    void allDependencyWaitsForEveryMemberAndNamesTheMissingOnes() throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            class_3222 bob = game.join("bob", "red");
            // Carol joins and leaves at once, so she stays a member of red who is offline for the
            // rest of the test.
            game.server.leave(game.join("carol", "red"));
            TeamData data = game.data(bob);
            // Quest 0x104 depends on 0x102, which 3 steps complete; 0x105 is the dependent's own
            // task.
            Quest bench = game.object(0x104L);
            Task build = game.object(0x105L);

            game.progress(alice, 0x102L, 3);
            // Alice's completion alone does not unlock it under ALL.
            assertFalse(data.canStartTasks(bench));
            String reason = data.getCannotStartReason(bench).getString();
            // The reason lists only members who have not completed the dependency, offline carol
            // included, and leaves alice out.
            assertTrue(reason.startsWith("Locked: waiting on ") && reason.contains("bob") && reason.contains("carol"), reason);
            assertFalse(reason.contains("alice"), reason);
            // Progress on the task of a locked quest is dropped, so the team's progress on 0x105
            // stays 0.
            game.progress(bob, 0x105L, 1);
            assertEquals(0L, data.getProgress(build));

            game.progress(bob, 0x102L, 3);
            // With two of three members done, the reason shrinks to the one name left.
            assertEquals("Locked: waiting on carol", data.getCannotStartReason(bench).getString());
            // Bob's client tooltip shows the same reason under the quest title.
            assertEquals(List.of("Bench", "Locked: waiting on carol"), tooltip(game, bob, 0x104L));
            // Carol rejoins and completes it, so all three are done and the lock and its reason go
            // away.
            game.progress(game.join("carol", "red"), 0x102L, 3);
            assertTrue(data.canStartTasks(bench));
            assertNull(data.getCannotStartReason(bench));
            game.progress(bob, 0x105L, 1);
            // Now the task step counts and completes the dependent.
            assertTrue(data.isCompleted(bench));
        }
    }

    @Test
    void anyDependencyUnlocksOnOneOnlineMember() throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            class_3222 bob = game.join("bob", "red");
            TeamData data = game.data(bob);
            Quest map = game.object(0x112L);

            // No one has completed 0x111 yet, and the reason is not the waiting-on form that ALL
            // uses.
            assertFalse(data.canStartTasks(map));
            assertFalse(data.getCannotStartReason(map).getString().contains("waiting on"));
            game.progress(alice, 0x111L, 1);
            // One member's completion unlocks it in the team data that bob reads.
            assertTrue(data.canStartTasks(map));
            game.server.leave(alice);
            // Alice leaving removes the only completion, so it locks again: ANY counts online
            // members only.
            assertFalse(data.canStartTasks(map));
        }
    }

    @Test
    void excludedMembersAreSkippedByTheExclusivityScope() throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            class_3222 bob = game.join("bob", "red");
            TeamData data = game.data(alice);
            Quest knight = game.object(0x160L);
            Quest squire = game.object(0x164L);

            game.progress(alice, 0x165L, 1);
            // Completing 0x165 completes Squire for the team.
            assertTrue(data.isCompleted(squire));
            // PER_ACTOR reads alice's own Mage, so she is skipped for Squire and only bob can count.
            game.progress(alice, 0x163L, 1);
            assertFalse(data.isCompleted(squire));
            // Bob is not affected by alice's Mage under PER_ACTOR, so his completion makes Squire
            // complete again.
            game.progress(bob, 0x165L, 1);
            assertTrue(data.isCompleted(squire));

            // Knight and Mage exclude each other; under TEAM alice's Mage excludes Knight for every
            // member, bob included, so his completed Knight does not count.
            game.progress(bob, 0x162L, 1);
            // Bob's own record holds Knight as completed, so the false result below comes from the
            // exclusion, not from missing progress.
            assertTrue(((IPerPlayerStore) data).mqt$isPerPlayerCompleted(bob.method_5667(), 0x162L));
            assertFalse(data.isCompleted(knight));
        }
    }
}
