package standin.game;

import dev.ftb.mods.ftblibrary.ui.Button;
import dev.ftb.mods.ftblibrary.ui.ContextMenuItem;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.TextBox;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.ui.misc.AbstractThreePanelScreen;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestButton;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.net.SubmitTaskMessage;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbteams.data.AbstractTeam;
import dev.ftb.mods.ftbteams.data.TeamManagerImpl;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The stand-in server console (the host's part only): starts the server on a world folder and a
 * quest file, then reads lines. "/..." runs a command as the console; the other words act for a
 * player as the game would. Everything players see is printed. Type "help" for the words.
 */
public final class ServerConsole {
    private static final String HELP = """
            /<command>                      run a command as the console (op)
            join <player> [party]           a player joins, into a party if named
            op <player> | leave <player>    make a player an op | a player leaves
            progress <player> <task> [n]    the player makes n (default 1, may be negative) progress
            submit <player> <task>          the player submits the task from the quest screen
            claim <player> <reward>         the player claims a reward
            screen <player>                 the player opens the quest screen (* = completed)
            editmode <player>               the player toggles edit mode
            hover <player> <id>             the tooltip of a quest or task
            menu <player> <id>              the context menu of an object; click <player> <n> clicks entry n
            row <player> <n> [right]        click row n of the open picker
            search <player> <text>          type into the picker's search box
            type <player> <name>            type a name into the picker's name box and press Enter
            edit <player> <id> <setting> <value>   edit a setting, e.g. mqt_unique.global true
            disband <player>                delete the player's party
            stop                            stop the server (saves) and exit""";

    private final MinecraftServer server;
    private final Map<class_3222, List<ContextMenuItem>> menus = new HashMap<>();

    private ServerConsole(MinecraftServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(Path.of(args[0]));
        server.output = System.out::println;
        server.start(Path.of(args[1]));
        System.out.println("Server started. Type help for the commands.");
        ServerConsole console = new ServerConsole(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.trim());
            try {
                if (!console.run(line.trim())) return;
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        server.stop();
    }

    /** Runs one line; false once the server stopped. */
    private boolean run(String line) throws Exception {
        if (line.startsWith("/")) {
            server.executeCommand(server.createCommandSourceStack(), line.substring(1));
            return true;
        }
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "help" -> System.out.println(HELP);
            case "stop" -> {
                server.stop();
                return false;
            }
            case "join" -> server.join(w[1], w.length > 2 ? w[2] : null);
            // Gives op level 2, whereas Minecraft's /op gives the server's op-permission-level,
            // which is 4 unless configured.
            case "op" -> server.setPermissionLevel(player(w[1]).method_5667(), 2);
            // Only drops the player from the list, so no quit event fires and nothing is saved,
            // unlike a real logout.
            case "leave" -> server.leave(player(w[1]));
            case "progress" -> {
                class_3222 p = player(w[1]);
                ((Task) object(w[2])).progress(ServerQuestFile.INSTANCE.getTeamData(p).orElseThrow(), p, w.length > 3 ? Long.parseLong(w[3]) : 1L);
            }
            case "submit" -> {
                class_3222 p = player(w[1]);
                p.client.run(() -> ClientPlayNetworking.send(new SubmitTaskMessage(object(w[2]).id)));
            }
            case "claim" -> ((Reward) object(w[2])).claim(player(w[1]));
            case "screen" -> {
                class_3222 p = player(w[1]);
                p.client.run(() -> {
                    QuestScreen screen = new QuestScreen(p.client.questFile);
                    screen.open();
                    for (QuestButton b : screen.questButtons) {
                        System.out.println("  " + (b.completed ? "* " : "  ") + QuestObjectBase.getCodeString(b.getQuest().id) + " " + b.getQuest().getTitle().getString());
                    }
                });
            }
            case "editmode" -> {
                class_3222 p = player(w[1]);
                p.client.questFile.editingMode = !p.client.questFile.editingMode;
                System.out.println("  edit mode " + (p.client.questFile.editingMode ? "on" : "off"));
            }
            case "hover" -> {
                class_3222 p = player(w[1]);
                p.client.run(() -> print(new QuestScreen(p.client.questFile).tooltip(clientObject(p, w[2])).getLines()));
            }
            case "menu" -> {
                class_3222 p = player(w[1]);
                p.client.run(() -> {
                    QuestScreen screen = p.client.field_1755 instanceof QuestScreen open ? open : new QuestScreen(p.client.questFile);
                    p.client.field_1755 = screen;
                    List<ContextMenuItem> menu = screen.contextMenu(clientObject(p, w[2]));
                    menus.put(p, menu);
                    for (int i = 0; i < menu.size(); i++) {
                        if (menu.get(i) != ContextMenuItem.SEPARATOR) System.out.println("  " + i + ": " + menu.get(i).getTitle().getString());
                    }
                });
            }
            case "click" -> {
                class_3222 p = player(w[1]);
                p.client.run(() -> {
                    menus.get(p).get(Integer.parseInt(w[2])).onClicked();
                    if (p.client.field_1755 instanceof AbstractThreePanelScreen) printScreen(p);
                });
            }
            case "row" -> {
                class_3222 p = player(w[1]);
                p.client.run(() -> {
                    Widget row = picker(p).mainPanel.widgets.get(Integer.parseInt(w[2]));
                    ((Button) row).onClicked(w.length > 3 && w[3].equals("right") ? MouseButton.RIGHT : MouseButton.LEFT);
                    printScreen(p);
                });
            }
            case "search", "type" -> {
                class_3222 p = player(w[1]);
                String text = w.length > 2 ? line.split("\\s+", 3)[2] : "";
                p.client.run(() -> {
                    Panel panel = w[0].equals("search") ? picker(p).topPanel : picker(p).bottomPanel;
                    TextBox box = (TextBox) panel.widgets.get(0);
                    box.setText(text);
                    if (w[0].equals("type")) box.pressEnter();
                    printScreen(p);
                });
            }
            case "edit" -> {
                class_3222 p = player(w[1]);
                if (!ServerQuestFile.INSTANCE.edit(p, object(w[2]).id, w[3], w[4])) System.out.println("  no such setting: " + w[3]);
            }
            case "disband" -> {
                class_3222 p = player(w[1]);
                TeamManagerImpl.INSTANCE.getTeamForPlayerID(p.method_5667())
                        .ifPresent(team -> TeamManagerImpl.INSTANCE.deleteTeam((AbstractTeam) team));
            }
            default -> System.out.println("  unknown: " + w[0] + " (type help)");
        }
        return true;
    }

    private class_3222 player(String name) {
        class_3222 p = server.method_3760().method_14566(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    private static QuestObjectBase object(String hex) {
        QuestObjectBase object = ServerQuestFile.INSTANCE.getBase(QuestObjectBase.parseCodeString(hex));
        if (object == null) throw new IllegalArgumentException("no object " + hex);
        return object;
    }

    private static QuestObjectBase clientObject(class_3222 p, String hex) {
        return p.client.questFile.getBase(object(hex).id);
    }

    private static AbstractThreePanelScreen<?> picker(class_3222 p) {
        if (p.client.field_1755 instanceof AbstractThreePanelScreen<?> screen) return screen;
        throw new IllegalStateException("no picker is open");
    }

    /** Prints the open picker's title and rows, or that it closed. */
    private static void printScreen(class_3222 p) {
        if (p.client.field_1755 instanceof AbstractThreePanelScreen<?> screen) {
            System.out.println("  [" + screen.getTitle().getString() + "]");
            List<Widget> rows = screen.mainPanel.widgets;
            for (int i = 0; i < rows.size(); i++) System.out.println("  " + i + ": " + rows.get(i).getTitle().getString());
        } else {
            System.out.println("  (picker closed)");
        }
    }

    private static void print(List<class_2561> lines) {
        for (class_2561 line : lines) System.out.println("  " + line.getString());
    }
}
