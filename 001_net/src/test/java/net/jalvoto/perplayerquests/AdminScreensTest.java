/*
 * Each test drives a player's client-side quest screen through TestGame. items opens a fresh
 * QuestScreen and takes an object's context menu, open clicks an entry by its exact title, and the
 * picker helpers click rows, fill the search box or submit a typed name. The resulting packets go
 * to the server, so the tests check outcomes through the stored per-player bits and the chat
 * replies that TestGame.chat returns. The string constants must match the menu titles and reply
 * texts exactly.
 */
package net.jalvoto.perplayerquests;

import static net.jalvoto.perplayerquests.TestGame.chat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftblibrary.ui.Button;
import dev.ftb.mods.ftblibrary.ui.ContextMenuItem;
import dev.ftb.mods.ftblibrary.ui.TextBox;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.ui.misc.AbstractThreePanelScreen;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.jalvoto.perplayerquests.client.PerPlayerPickerScreen;
import net.jalvoto.perplayerquests.network.PerPlayerAdminPacket;
import net.jalvoto.perplayerquests.network.PerPlayerAdminPacket.Action;
import net.jalvoto.perplayerquests.progression.IPerPlayerStore;
import net.jalvoto.perplayerquests.progression.ServerGlobalProgress;
import net.jalvoto.perplayerquests.progression.UniqueClaims;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Context menu entries, the picker, the admin packet, edit-mode tooltip labels. */
class AdminScreensTest {
    static final String PICKER = "Per-Player Progress...";
    static final String CHAPTER = "Reset Chapter Per-Player Progress...";
    static final String ALL = "Reset All Per-Player Progress...";
    static final String RELEASE = "Release Unique Claim";
    static final String GLOBAL = "Reset Server-Global Progress";
    /**
     * The chat replies the server sends after a picker reset or a picker complete.
     */
    static final String RESET = "Reset per-player progress for target.";
    static final String DONE = "Completed per-player for target.";
    static final MouseButton LEFT = MouseButton.LEFT;
    static final MouseButton RIGHT = MouseButton.RIGHT;

    @TempDir
    Path dir;

    @Test
    void menusOfferThePickerAndOpsReleaseAndResetGlobal() throws Exception {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            // A non-op alice sees only the picker on per-player quests. Quest 0x121 and global
            // quest 0x140 offer nothing, and chapter 0x100 offers the chapter and whole-file
            // resets.
            assertEquals(List.of(PICKER), menu(alice, 0x130));
            assertEquals(List.of(PICKER), menu(alice, 0x102));
            assertEquals(List.of(), menu(alice, 0x121));
            assertEquals(List.of(), menu(alice, 0x140));
            assertEquals(List.of(CHAPTER, ALL), menu(alice, 0x100));
            // An op also gets Release on the UNIQUE quest 0x130 and Reset Server-Global on 0x140.
            // Task 0x131 offers only the picker.
            game.op(alice);
            assertEquals(List.of(PICKER, RELEASE), menu(alice, 0x130));
            assertEquals(List.of(GLOBAL), menu(alice, 0x140));
            assertEquals(List.of(PICKER), menu(alice, 0x131));
        }
    }

    @Test
    void pickerRowsResetOrCompleteWithOnePacketAndClose() throws Exception {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.op(game.join("alice", "red"));
            class_3222 bob = game.join("bob", "red");
            game.join("Carol", "red");
            class_3222 adam = game.join("adam", "red");
            game.join("eve", "blue");
            // adam makes progress and then leaves, so he is an offline teammate when the picker
            // opens.
            game.progress(alice, 0x102, 3);
            game.progress(adam, 0x102, 2);
            game.server.leave(adam);

            open(alice, 0x101, PICKER);
            // Yourself comes first, then the teammates, including offline adam. eve is on team
            // blue and is not listed.
            assertEquals(List.of("Yourself", "bob", "Carol", "adam"), rows(alice));
            // A left click resets and closes the picker back to the QuestScreen.
            click(alice, 0, LEFT);
            assertInstanceOf(QuestScreen.class, alice.client.field_1755);
            assertEquals(List.of(RESET), chat(alice));
            assertEquals(0, progress(game, alice, 0x102));

            open(alice, 0x101, PICKER);
            // A right click on row 1 (bob) completes the quest for bob.
            click(alice, 1, RIGHT);
            assertTrue(done(game, bob, 0x101));
            open(alice, 0x101, PICKER);
            // A typed name matches adam despite the surrounding spaces and the different case, and
            // resets him even though he is offline.
            type(alice, " ADAM ");
            assertEquals(0, progress(game, adam, 0x102));
            assertEquals(List.of(RESET, DONE, RESET), chat(alice));
        }
    }

    @Test
    void searchTypedNamesAndChapterAndWholeFilePickers() throws Exception {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.op(game.join("alice", "red"));
            game.join("bob", "red");
            game.progress(alice, 0x102, 3);
            game.progress(alice, 0x202, 1);

            open(alice, 0x101, PICKER);
            // The search text is matched with spaces trimmed and without regard to case. The
            // Yourself row stays listed.
            search(alice, " OB ");
            assertEquals(List.of("Yourself", "bob"), rows(alice));
            // Neither an empty name nor an unknown name sends anything, and the picker stays open.
            type(alice, "");
            type(alice, "nobody");
            assertInstanceOf(PerPlayerPickerScreen.class, alice.client.field_1755);
            assertEquals(List.of(), chat(alice));

            // The chapter picker resets that chapter's quests only.
            open(alice, 0x200, CHAPTER);
            click(alice, 0, LEFT);
            assertEquals(0, progress(game, alice, 0x202));
            assertEquals(3, progress(game, alice, 0x102));
            // The whole-file picker: no complete, reset everything.
            open(alice, 0x100, ALL);
            // A right click in the whole-file picker leaves the picker open.
            click(alice, 0, RIGHT);
            assertInstanceOf(PerPlayerPickerScreen.class, alice.client.field_1755);
            click(alice, 0, LEFT);
            assertEquals(0, progress(game, alice, 0x102));
            assertEquals(List.of(RESET, "Reset all per-player progress for target."), chat(alice));
        }
    }

    @Test
    void opEntriesReleaseResetGlobalAndComplete() throws Exception {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.op(game.join("alice", "red"));
            class_3222 bob = game.join("bob", "red");
            game.progress(alice, 0x131, 1);
            game.progress(bob, 0x141, 5);
            alice.chat.clear();

            // Releasing a second time replies "Quest was not claimed."
            open(alice, 0x130, RELEASE);
            assertFalse(UniqueClaims.isClaimed(0x130));
            open(alice, 0x130, RELEASE);
            open(alice, 0x140, GLOBAL);
            assertEquals(0, ServerGlobalProgress.getProgress(0x141));
            open(alice, 0x200, CHAPTER);
            // Row 1 of the chapter picker is bob, so the right click completes chapter 0x200 for
            // him.
            click(alice, 1, RIGHT);
            // The picker also opens on task 0x111. Completing it for bob sets his progress to 1.
            open(alice, 0x111, PICKER);
            click(alice, 1, RIGHT);
            assertTrue(done(game, bob, 0x201));
            assertEquals(1, progress(game, bob, 0x111));
            assertEquals(List.of("Released UNIQUE claim on Temple.", "Quest was not claimed.",
                    "Reset Server-Global progress for Wall.", DONE, DONE), chat(alice));
        }
    }

    @Test
    void serverIgnoresNonOpsAndRepliesToBadTargets() throws Exception {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.op(game.join("alice", "red"));
            class_3222 bob = game.join("bob", "red");
            class_3222 adam = game.join("adam", "red");
            game.server.leave(adam);
            game.progress(bob, 0x102, 3);
            game.progress(bob, 0x121, 1);
            game.progress(bob, 0x122, 1);

            // A non-op's packets are ignored.
            open(bob, 0x101, PICKER);
            click(bob, 0, LEFT);
            assertEquals(3, progress(game, bob, 0x102));
            assertEquals(List.of(), chat(bob));

            open(alice, 0x101, PICKER);
            // Row 2 is offline adam, and a right click asks to force-complete him.
            click(alice, 2, RIGHT);
            assertFalse(done(game, adam, 0x101));
            // Raw packets are sent with bad targets: an unknown player, an unknown object, and a
            // quest that is neither UNIQUE nor Server-Global. Together with the click, these five
            // actions are expected to produce four replies.
            send(alice, Action.RESET, UUID.randomUUID(), 0x101);
            send(alice, Action.RESET, bob.method_5667(), 0x999);
            send(alice, Action.RELEASE_UNIQUE, bob.method_5667(), 0x104);
            send(alice, Action.RESET_GLOBAL, bob.method_5667(), 0x104);
            assertEquals(List.of("Target must be online to force-complete.", "Target has no quest data loaded.",
                    "Quest is not UNIQUE.", "Quest is not Server-Global."), chat(alice));
        }
    }

    @Test
    void editModeTooltipsLabelTheObjects() throws Exception {
        try (TestGame game = TestGame.start(dir)) {
            class_3222 alice = game.join("alice", "red");
            // Labels appear only while editing mode is on, as the check after turning it off
            // shows.
            alice.client.questFile.editingMode = true;
            // A UNIQUE per-player quest gets both labels, in this order.
            assertEquals(List.of("Per-Player", "Unique"), labels(alice, 0x130));
            assertEquals(List.of("Server-Global"), labels(alice, 0x140));
            assertEquals(List.of("Per-Player"), labels(alice, 0x102));
            assertEquals(List.of(), labels(alice, 0x121));
            alice.client.questFile.editingMode = false;
            assertEquals(List.of(), labels(alice, 0x130));
        }
    }

    /** The object's context menu on a newly opened quest screen. */
    private static List<ContextMenuItem> items(class_3222 p, long id) {
        List<ContextMenuItem> menu = new ArrayList<>();
        // The screen is built and opened on the client thread before the menu is read.
        p.client.run(() -> {
            QuestScreen screen = new QuestScreen(p.client.questFile);
            screen.open();
            menu.addAll(screen.contextMenu(p.client.questFile.getBase(id)));
        });
        // Separators are dropped so that the lists compare by entry title alone.
        menu.removeIf(item -> item == ContextMenuItem.SEPARATOR);
        return menu;
    }

    private static List<String> menu(class_3222 p, long id) {
        return items(p, id).stream().map(item -> item.getTitle().getString()).toList();
    }

    /** Clicks the named entry of the object's context menu. */
    private static void open(class_3222 p, long id, String entry) {
        for (ContextMenuItem item : items(p, id)) {
            // Every entry whose title matches is clicked, so a title listed twice is clicked
            // twice.
            if (item.getTitle().getString().equals(entry)) p.client.run(item::onClicked);
        }
    }

    private static AbstractThreePanelScreen<?> picker(class_3222 p) {
        // The cast throws if the current screen is not the picker, which fails the test at that
        // point.
        return (PerPlayerPickerScreen) p.client.field_1755;
    }

    private static List<String> rows(class_3222 p) {
        return picker(p).mainPanel.widgets.stream().map(w -> w.getTitle().getString()).toList();
    }

    private static void click(class_3222 p, int row, MouseButton button) {
        // The row index is a position in the picker's main panel.
        p.client.run(() -> ((Button) picker(p).mainPanel.widgets.get(row)).onClicked(button));
    }

    private static void search(class_3222 p, String text) {
        // The search box is the top panel's first widget.
        p.client.run(() -> ((TextBox) picker(p).topPanel.widgets.get(0)).setText(text));
    }

    private static void type(class_3222 p, String name) {
        p.client.run(() -> {
            // The bottom panel's first widget is the name box, and pressEnter submits it.
            TextBox box = (TextBox) picker(p).bottomPanel.widgets.get(0);
            box.setText(name);
            box.pressEnter();
        });
    }

    private static void send(class_3222 p, Action action, UUID target, long id) {
        // The packet goes straight to the server, bypassing the screen's own target checks.
        p.client.run(() -> ClientPlayNetworking.send(new PerPlayerAdminPacket(action, target, id)));
    }

    private static long progress(TestGame game, class_3222 p, long taskId) {
        return ((IPerPlayerStore) game.data(p)).mqt$getPerPlayerProgress(p.method_5667(), taskId);
    }

    private static boolean done(TestGame game, class_3222 p, long id) {
        return ((IPerPlayerStore) game.data(p)).mqt$isPerPlayerCompleted(p.method_5667(), id);
    }

    private static List<String> labels(class_3222 p, long id) {
        List<String> lines = new ArrayList<>();
        p.client.run(() -> new QuestScreen(p.client.questFile).tooltip(p.client.questFile.getBase(id)).getLines()
                .forEach(line -> lines.add(line.getString())));
        // retainAll keeps only the three label lines, in tooltip order.
        lines.retainAll(List.of("Per-Player", "Unique", "Server-Global"));
        return lines;
    }
}
