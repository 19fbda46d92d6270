/*
 * Covers quests that one player claims for themselves. It checks claim timing (on start or on
 * complete), the lock reasons others see, announcements and the claim sync packet, anonymous and
 * hidden claims, release by command, and a quest that takes its owner from a dependency. The lock,
 * progress and completed helpers run each query inside the given player's context, or on that
 * player's client. Per-player answers therefore belong to that player. QuestStorageTest and
 * ServerGlobalQuestTest reuse these helpers.
 */
package net.jalvoto.perplayerquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.jalvoto.perplayerquests.api.IPerPlayerObject;
import net.jalvoto.perplayerquests.network.UniqueClaimSyncPacket;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Unique quests claimed by the first player, inherited uniqueness, claim tooltips. */
class UniqueQuestTest {
    /**
     * Ids of quests 130, 132 and 134 and their tasks in TestGame.QUESTS.
     */
    static final long TEMPLE = 0x130, FIND = 0x131, CROWN = 0x132, TAKE = 0x133, ALTAR = 0x134, PRAY = 0x135;

    @TempDir
    Path dir;

    @Test
    void firstToStartClaimsTheQuestAndEveryoneElseIsLockedOut() throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red"), carol = game.join("carol", "red"), bob = game.join("bob", null);
            // One point on Find (max 2) starts Temple, which locks ON_START and is announced, so
            // alice claims it and bob gets the chat line.
            game.progress(alice, FIND, 1);

            assertEquals(List.of("alice claimed the unique quest Temple!"), TestGame.chat(bob));
            UniqueClaimSyncPacket table = TestGame.packets(bob, UniqueClaimSyncPacket.class).getLast();
            // The entry names alice because Temple does not use anonymous display.
            assertEquals(List.of(new UniqueClaimSyncPacket.Entry(TEMPLE, alice.method_5667(), "alice")), table.entries());
            assertNull(lock(game, alice, TEMPLE, false));
            assertNull(lock(game, alice, TEMPLE, true));
            assertEquals("Claimed by alice", lock(game, bob, TEMPLE, false));
            assertEquals("Claimed by alice", lock(game, bob, TEMPLE, true));
            // Carol shares alice's team yet is locked too, so the claim belongs to the player, not
            // the team.
            assertEquals("Claimed by alice", lock(game, carol, TEMPLE, false));
            assertTrue(tooltip(game, bob, TEMPLE).contains("Claimed by alice"));

            // Bob's and carol's points are dropped, and alice's second point reaches the max of 2
            // and completes Temple.
            game.progress(bob, FIND, 1);
            game.progress(carol, FIND, 1);
            game.progress(alice, FIND, 1);
            assertEquals(0, progress(game, bob, FIND));
            assertEquals(0, progress(game, carol, FIND));
            assertTrue(completed(game, alice, TEMPLE));
        }
    }

    @Test
    void aTeamSharedTaskClaimsOnStartAndRefusesOthers() throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", null), bob = game.join("bob", null);
            ((IPerPlayerObject) game.object(FIND)).mqt$setPerPlayer(false);
            game.progress(alice, FIND, 1);

            assertEquals("Claimed by alice", lock(game, bob, TEMPLE, false));
            Task find = game.object(FIND);
            // Bob is on his own team, and setProgress in his context is refused while alice holds
            // Temple.
            ServerQuestFile.INSTANCE.withPlayerContext(bob, () -> game.data(bob).setProgress(find, 2));
            assertEquals(0, progress(game, bob, FIND));
        }
    }

    @Test
    void onCompleteClaimHidesTheQuestFromOthersAndNamesNobody() throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", null), bob = game.join("bob", null);
            // Crown locks ON_COMPLETE, so before anyone completes it nobody holds it.
            assertNull(lock(game, bob, CROWN, false));
            game.progress(alice, TAKE, 1);

            // Crown is not announced, so bob gets no chat line.
            assertTrue(TestGame.chat(bob).isEmpty());
            // ANONYMOUS display sends an empty owner name in the sync packet, and the lock reason
            // reads somebody.
            assertEquals("", TestGame.packets(bob, UniqueClaimSyncPacket.class).getLast().entries().getFirst().ownerName());
            assertEquals("Claimed by somebody", lock(game, bob, CROWN, false));
            assertEquals("Claimed by somebody", lock(game, bob, CROWN, true));
            Quest crown = game.object(CROWN);
            // HIDDEN_FOR_OTHERS hides Crown from bob on the server and in his quest screen but not
            // from alice, while Temple, which is not hidden, stays listed for bob.
            ServerQuestFile.INSTANCE.withPlayerContext(bob, () -> assertFalse(crown.isVisible(game.data(bob))));
            ServerQuestFile.INSTANCE.withPlayerContext(alice, () -> assertTrue(crown.isVisible(game.data(alice))));
            assertFalse(screen(bob).contains(CROWN));
            assertTrue(screen(alice).contains(CROWN));
            assertTrue(screen(bob).contains(TEMPLE));
        }
    }

    @Test
    void aSecondClaimerIsRefusedUntilReleaseAndAnOfflineOwnerIsNotNamed() throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", null), bob = game.join("bob", null);
            game.progress(alice, FIND, 1);
            Task find = game.object(FIND);
            // Bob's attempt while alice holds Temple is discarded.
            ServerQuestFile.INSTANCE.withPlayerContext(bob, () -> game.data(bob).setProgress(find, 1));
            assertEquals(0, progress(game, bob, FIND));

            // Once alice has left, the reason no longer names her.
            game.server.leave(alice);
            assertEquals("Claimed by somebody", lock(game, bob, TEMPLE, false));

            // The release command takes the quest id as the same 16 hex digits as the quest file
            // and runs from the server's own command source.
            game.server.executeCommand(game.server.createCommandSourceStack(), "perplayerquests release_unique 0000000000000130");
            assertNull(lock(game, bob, TEMPLE, false));
            // With the claim gone, bob's point sticks and claims Temple, with a fresh announcement
            // and packet entry.
            game.progress(bob, FIND, 1);
            assertEquals(1, progress(game, bob, FIND));
            assertEquals("bob claimed the unique quest Temple!", TestGame.chat(bob).getLast());
            assertEquals(bob.method_5667(), TestGame.packets(bob, UniqueClaimSyncPacket.class).getLast().entries().getFirst().owner());
        }
    }

    @Test
    void anInheritingQuestTakesTheUpstreamOwnerAndIsLockedWhileThatIsUnclaimed() throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", null), bob = game.join("bob", null);
            // Two points complete Temple and claim it for alice.
            game.progress(alice, FIND, 2);

            // Altar inherits from its dependency Temple, so Temple's owner may start it and bob is
            // locked on the server and the client.
            assertNull(lock(game, alice, ALTAR, false));
            assertEquals("Claimed by alice", lock(game, bob, ALTAR, false));
            assertEquals("Claimed by alice", lock(game, bob, ALTAR, true));

            game.server.executeCommand(game.server.createCommandSourceStack(), "perplayerquests release_unique 0000000000000130");
            // After release Temple has no owner, so Altar is locked even for alice, and her point
            // on Pray does not complete it.
            assertNotNull(lock(game, alice, ALTAR, false));
            Task pray = game.object(PRAY);
            ServerQuestFile.INSTANCE.withPlayerContext(alice, () -> game.data(alice).setProgress(pray, 1));
            assertFalse(completed(game, alice, ALTAR));
            assertNotNull(lock(game, alice, ALTAR, true), "the client must show it locked too");
        }
    }

    @Test
    void tooltipsTellUnclaimedQuestsFromOnesClaimedByYou() throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", null), bob = game.join("bob", null);
            String onStart = "Unique: claimed by the first to start it", byYou = "Claimed by you";
            // Before any claim, the tooltip tells how the quest will be claimed, by its lock mode.
            assertTrue(tooltip(game, bob, TEMPLE).contains(onStart));
            assertTrue(tooltip(game, bob, CROWN).contains("Unique: claimed by the first to complete it"));

            game.progress(alice, FIND, 1);
            assertTrue(tooltip(game, alice, TEMPLE).contains(byYou));
            assertTrue(tooltip(game, alice, ALTAR).contains(byYou));
            // Once alice owns Temple, bob sees neither the owner line meant for her nor the
            // unclaimed hint.
            assertFalse(tooltip(game, bob, TEMPLE).contains(byYou));
            assertFalse(tooltip(game, bob, TEMPLE).contains(onStart));
        }
    }

    /** Null when the player can start the quest, else the reason, on the server or on their client. */
    static String lock(TestGame game, class_3222 player, long id, boolean onClient) {
        // A one-element array carries the result out of the lambda, since the lambda cannot assign
        // a local.
        String[] out = new String[1];
        Runnable check = () -> {
            // On the client, the player's own client team data and client object copy are read; on
            // the server, the server's.
            TeamData data = onClient ? player.client.questFile.selfTeamData : game.data(player);
            Quest quest = onClient ? game.clientObject(player, id) : game.object(id);
            class_2561 reason = data.getCannotStartReason(quest);
            // Null when canStartTasks is true; otherwise the reason text, or an empty string when
            // no reason is given, so a lock without a reason still differs from null.
            out[0] = data.canStartTasks(quest) ? null : reason == null ? "" : reason.getString();
        };
        // Server checks run inside withPlayerContext so per-player state answers for this player;
        // client checks run on this player's client.
        if (onClient) player.client.run(check);
        else ServerQuestFile.INSTANCE.withPlayerContext(player, check);
        return out[0];
    }

    static long progress(TestGame game, class_3222 player, long taskId) {
        long[] out = new long[1];
        // Read in the player's context, so per-player tasks give this player's count.
        ServerQuestFile.INSTANCE.withPlayerContext(player, () -> out[0] = game.data(player).getProgress(game.object(taskId)));
        return out[0];
    }

    static boolean completed(TestGame game, class_3222 player, long id) {
        boolean[] out = new boolean[1];
        ServerQuestFile.INSTANCE.withPlayerContext(player, () -> out[0] = game.data(player).isCompleted(game.object(id)));
        return out[0];
    }

    private static List<Long> screen(class_3222 player) {
        // Opens a screen on the client's quest file and lists the quest ids of its buttons, that
        // is, the quests the client would show.
        QuestScreen screen = new QuestScreen(player.client.questFile);
        player.client.run(screen::open);
        return screen.questButtons.stream().map(b -> b.getQuest().id).toList();
    }

    static List<String> tooltip(TestGame game, class_3222 player, long id) {
        List<String> lines = new ArrayList<>();
        // The tooltip is built for the client copy of the object and flattened to plain strings.
        player.client.run(() -> new QuestScreen(player.client.questFile).tooltip(game.clientObject(player, id)).getLines()
                .forEach(line -> lines.add(line.getString())));
        return lines;
    }
}
