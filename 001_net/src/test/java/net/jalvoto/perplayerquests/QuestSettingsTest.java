/*
 * Checks the mod's quest and task settings in two ways. Values are edited by path through
 * ServerQuestFile.edit and read back from bob's client copy with fillConfigGroup. They are also
 * written to and read from NBT with writeData and readData. Edit paths use dotted group names, and
 * saved keys use underscore names. The tests pin the defaults and fall-backs: unset values are not
 * saved, unknown enum names read as defaults, and the unique and per-player flags switch each
 * other.
 */
package net.jalvoto.perplayerquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.nio.file.Path;
import java.util.Set;

import net.jalvoto.perplayerquests.api.IPerPlayerObject;
import net.jalvoto.perplayerquests.api.IPerPlayerObject.Collapse;
import net.jalvoto.perplayerquests.api.IUniqueQuest;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Quest and task settings saved, loaded, synced and edited in the config screen. */
class QuestSettingsTest {
    /**
     * JUnit makes a fresh directory for each test method, so each game starts from empty saved
     * data.
     */
    @TempDir
    Path dir;

    @Test
    void settingsEditedInTheConfigScreenReachTheServerAndEveryClient() throws Exception {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", null);
            class_3222 bob = game.join("bob", null);
            // Plain quest 104; the last pair is set by turning unique on.
            String[] edits = {"mqt_unique.global", "true", "mqt_unique.lock", "ON_START", "mqt_unique.view", "HIDDEN_FOR_OTHERS",
                "mqt_unique.announce", "true", "mqt_unique.claimant_display", "ANONYMOUS", "mqt_unique.inherit", "FROM_DEPENDENCY",
                "mqt_per_player.collapse", "ALL", "mqt_per_player.show_roster_tooltip", "true",
                "mqt_per_player.exclusivity_scope", "PER_ACTOR", "ppq_server_global.enabled", "true", "mqt_per_player.enabled", "true"};
            // edits.length - 2 leaves out the last pair; each assertion message is the key, so a
            // failed edit names itself.
            for (int i = 0; i < edits.length - 2; i += 2) assertTrue(edit(alice, 0x104, edits[i], edits[i + 1]), edits[i]);
            // Bob's copy (server readData, then net data) offers the new values.
            ConfigGroup group = new ConfigGroup("quest");
            // fillConfigGroup puts the values held by bob's client copy into the group, the same
            // the config screen would offer.
            game.<Quest>clientObject(bob, 0x104).fillConfigGroup(group);
            // All pairs are checked here, the unedited last one included; values are compared as
            // text, so enums and booleans match their names.
            for (int i = 0; i < edits.length; i += 2) {
                assertEquals(edits[i + 1], String.valueOf(group.getValue(edits[i]).getValue()), edits[i]);
            }
            // Unique off leaves per-player on; per-player off then turns it off.
            assertTrue(edit(alice, 0x104, "mqt_unique.global", "false"));
            IPerPlayerObject bench = game.clientObject(bob, 0x104);
            assertFalse(((IUniqueQuest) bench).mqt$isUniqueGlobal());
            assertTrue(bench.mqt$isPerPlayer());
            // The object fetched before this edit shows its result, so the edit reaches that
            // client object.
            assertTrue(edit(alice, 0x104, "mqt_per_player.enabled", "false"));
            assertFalse(bench.mqt$isPerPlayer());

            assertTrue(edit(alice, 0x105, "mqt_per_player.mode", "FORCE_ON"));
            assertTrue(edit(alice, 0x105, "mqt_per_player.show_roster_tooltip", "true"));
            IPerPlayerObject build = game.clientObject(bob, 0x105);
            // Task 0x105, forced on with the roster flag, reads as per-player with a roster on
            // bob's client.
            assertTrue(build.mqt$isPerPlayer() && build.mqt$showRosterTooltip());

            // An unknown path is rejected and edit returns false.
            assertFalse(edit(alice, 0x104, "mqt_unique.nope", "true"));
        }
    }

    @Test
    void savedDataHoldsOnlySetValuesAndBadNamesReadAsDefaults() throws Exception {
        try (TestGame game = TestGame.start(dir)) {
            Chapter chapter = game.object(0x100);
            // A new quest with nothing set writes only its title.
            assertEquals(Set.of("title"), write(new Quest(chapter, 0x900)).method_10541());
            // Unique alone makes it per-player, so its per-player settings are written too; of the
            // other unique keys only those with a value are written.
            Quest unique = read(new Quest(chapter, 0x901), "mqt_unique_global", "true", "mqt_collapse", "ALL");
            assertTrue(((IPerPlayerObject) unique).mqt$isPerPlayer());
            assertEquals(Set.of("title", "mqt_unique_global", "mqt_unique_lock", "mqt_unique_view", "mqt_per_player", "mqt_collapse",
                    "mqt_show_roster_tooltip", "mqt_exclusivity_scope"), write(unique).method_10541());
            // The collapse value that was read in is written back unchanged.
            assertEquals("ALL", write(unique).method_10558("mqt_collapse"));

            // No collapse: ALL if per-player, else ANY; bad names fall back.
            assertEquals(Collapse.ALL, ((IPerPlayerObject) read(new Quest(chapter, 0x902), "mqt_per_player", "true")).mqt$getCollapse());
            assertEquals(Collapse.ANY, ((IPerPlayerObject) read(new Quest(chapter, 0x903), "mqt_collapse", "X")).mqt$getCollapse());
            Quest bad = read(new Quest(chapter, 0x904), "mqt_per_player", "true", "mqt_collapse", "X", "mqt_exclusivity_scope", "X",
                    "mqt_unique_global", "true", "mqt_unique_lock", "X", "mqt_unique_view", "X",
                    "mqt_unique_claimant_display", "X", "mqt_unique_inherit", "X");
            assertEquals(Collapse.ALL, ((IPerPlayerObject) bad).mqt$getCollapse());
            // A bad scope name reads as TEAM.
            assertEquals(IPerPlayerObject.ExclusivityScope.TEAM, ((IPerPlayerObject) bad).mqt$getExclusivityScope());
            class_2487 saved = write(bad);
            // Bad lock and view names are saved as ON_COMPLETE and MARKED_CLAIMED, while bad
            // claimant display and inherit names are not saved at all.
            assertEquals("ON_COMPLETE", saved.method_10558("mqt_unique_lock"));
            assertEquals("MARKED_CLAIMED", saved.method_10558("mqt_unique_view"));
            assertFalse(saved.method_10545("mqt_unique_claimant_display") || saved.method_10545("mqt_unique_inherit"));

            // Tasks: the boolean key forces FORCE_ON; a bad mode reads as INHERIT.
            Quest owner = game.object(0x104);
            // The boolean key wins over FORCE_OFF, so the task is per-player and saves FORCE_ON.
            Task forced = read(new Task(owner, 0x905), "mqt_per_player", "true", "mqt_per_player_mode", "FORCE_OFF");
            assertTrue(((IPerPlayerObject) forced).mqt$isPerPlayer());
            assertEquals("FORCE_ON", write(forced).method_10558("mqt_per_player_mode"));
            // The bad mode is not written back, which leaves only title and max.
            assertEquals(Set.of("title", "max"), write(read(new Task(owner, 0x906), "mqt_per_player_mode", "X")).method_10541());
        }
    }

    private static boolean edit(class_3222 player, long id, String path, String value) {
        return ServerQuestFile.INSTANCE.edit(player, id, path, value);
    }

    /**
     * Returns what the object writes into an empty compound, so key sets can be compared exactly.
     */
    private static class_2487 write(QuestObjectBase object) {
        class_2487 nbt = new class_2487();
        object.writeData(nbt, null);
        return nbt;
    }

    /** The object after reading these key/value pairs ("true" a boolean). */
    private static <T extends QuestObjectBase> T read(T object, String... pairs) {
        class_2487 nbt = new class_2487();
        // Arguments must come as key, value pairs; an odd count fails at pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1].equals("true")) nbt.method_10556(pairs[i], true);
            else nbt.method_10582(pairs[i], pairs[i + 1]);
        }
        // readData loads the built compound into the object, which is returned for chained checks.
        object.readData(nbt, null);
        return object;
    }
}
