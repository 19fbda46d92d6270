/*
 * Checks the tooltip a player's client builds for a quest or task. A per-player object with the
 * roster flag adds a "Team progress:" heading and one line for each member's state; objects
 * without the flag, or a locked quest, show no roster. hover() builds these lines on the player's
 * client from a new QuestScreen.
 */
package net.jalvoto.perplayerquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The roster tooltip of per-player quests and tasks. */
class PerPlayerRosterTest {
    @Test
    void hoveringARosterQuestListsEveryMemberWithTheirState(@TempDir Path dir) throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            class_3222 bob = game.join("bob", "red");
            game.join("carol", "red");
            // Alice has all 3 steps, bob 1 and carol none, which gives complete, in progress and
            // not started.
            game.progress(alice, 0x102, 3);
            game.progress(bob, 0x102, 1);
            // Every member of red is listed, the offline-capable carol included, in the order they
            // joined in this case.
            assertEquals(List.of("Wood", "Team progress:", " alice: complete", " bob: in progress", " carol: not started"),
                    hover(bob, 0x101));
        }
    }

    @Test
    void onlyPerPlayerObjectsWithTheFlagOnGetARoster(@TempDir Path dir) throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            game.progress(alice, 0x102, 1);
            // Quest 0x110 shows no roster, only its title.
            assertEquals(List.of("Scout"), hover(alice, 0x110));
            // A locked quest shows its reason in place of a roster.
            assertEquals(List.of("Bench", "Locked: waiting on alice"), hover(alice, 0x104));
            // Task 0x102 without the flag shows its title and its progress, 1 of 3.
            assertEquals(List.of("Logs", "1 / 3"), hover(alice, 0x102));
            // The flag is set on both tasks through the same path the config screen uses; edit
            // returns true when the change is applied.
            assertTrue(ServerQuestFile.INSTANCE.edit(alice, 0x102, "mqt_per_player.show_roster_tooltip", "true"));
            assertTrue(ServerQuestFile.INSTANCE.edit(alice, 0x121, "mqt_per_player.show_roster_tooltip", "true"));
            // With the flag set, the per-player task gets a roster, and alice is its only member.
            assertEquals(List.of("Logs", "1 / 3", "Team progress:", " alice: in progress"), hover(alice, 0x102));
            // Shared task 0x121 shows no roster although the flag is set.
            assertEquals(List.of("Shared", "0 / 2"), hover(alice, 0x121));
        }
    }

    /**
     * Builds the tooltip on the player's client and copies each line's plain string into the list.
     */
    private static List<String> hover(class_3222 player, long id) {
        List<String> lines = new ArrayList<>();
        player.client.run(() -> new QuestScreen(player.client.questFile).tooltip(player.client.questFile.getBase(id))
                .getLines().forEach(line -> lines.add(line.getString())));
        return lines;
    }
}
