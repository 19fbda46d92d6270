/*
 * Checks that unique-quest claims and server-global task progress come back when a server starts
 * again on the same world folder. It also checks that another folder starts with neither. Last, it
 * checks that both save files, overwritten with text that is not NBT, load as empty state and do
 * not stop startup. Each phase is a try-with-resources block, so close stops the server before the
 * next one starts.
 */
package net.jalvoto.perplayerquests;

import static net.jalvoto.perplayerquests.UniqueQuestTest.lock;
import static net.jalvoto.perplayerquests.UniqueQuestTest.progress;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Unique claims and server-global progress saved on stop, loaded on start. */
class QuestStorageTest {
    @TempDir
    Path dir;

    @Test
    void stateComesBackAfterRestartButAMissingOrUnreadableFileGivesNone(@TempDir Path otherWorld) throws IOException {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", null);
            game.progress(alice, UniqueQuestTest.FIND, 1);
            game.progress(alice, ServerGlobalQuestTest.BRICKS, 3);
        }
        // A second temporary folder is a separate world, so nothing from dir may show up there.
        try (TestGame game = TestGame.start(otherWorld)) {
            assertNothingStored(game);
        }
        try (TestGame game = TestGame.start(dir)) {
            game.join("alice", null);
            class_3222 bob = game.join("bob", null);
            // Bob is locked out of Temple by alice's earlier point on Find, and the reason names
            // her because she has joined again.
            assertEquals("Claimed by alice", lock(game, bob, UniqueQuestTest.TEMPLE, false));
            assertEquals(3, progress(game, bob, ServerGlobalQuestTest.BRICKS));
        }
        // The paths sit under world/ because TestGame boots the server on dir/world.
        Files.writeString(dir.resolve("world/perplayerquests_unique_claims.dat"), "not nbt");
        Files.writeString(dir.resolve("world/perplayerquests_server_global.dat"), "not nbt");
        try (TestGame game = TestGame.start(dir)) {
            assertNothingStored(game);
        }
    }

    /**
     * A null lock means Temple is unclaimed, and 0 means Bricks has no stored progress.
     */
    private static void assertNothingStored(TestGame game) {
        class_3222 bob = game.join("bob", null);
        assertNull(lock(game, bob, UniqueQuestTest.TEMPLE, false));
        assertEquals(0, progress(game, bob, ServerGlobalQuestTest.BRICKS));
    }
}
