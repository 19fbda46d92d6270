package net.jalvoto.perplayerquests;

import dev.ftb.mods.ftbquests.quest.QuestObjectBase;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/**
 * Test helper: the stand-in server started the way the console starts it, on a world folder and a
 * quest file written from {@link #QUESTS}. Hex ids name the objects (see the file below).
 */
final class TestGame implements AutoCloseable {
    /** Chapter 100; per-player ALL quest 101 (task 102 max 3, reward 103) and its team dependent 104 (task 105);
     *  per-player ANY quest 110 (task 111) and its dependent 112 (task 113); per-player quest 120 with a
     *  FORCE_OFF task 121 (max 2) and an INHERIT task 122; unique ON_START announced 130 (task 131 max 2);
     *  unique ON_COMPLETE hidden anonymous 132 (task 133); 134 inherits from 130 (task 135); server-global
     *  140 (tasks 141 max 10, 142); per-player repeatable 150 (cooldown 60 s, task 151, reward 152);
     *  per-player ANY 160 (task 162) and per-player 161 (task 163) excluding each other, and 164 (task 165) like 160 but
     *  PER_ACTOR. Chapter 200 holds per-player quest 201 (task 202). */
    static final String QUESTS = """
            {"chapters": [
              {"id": "0000000000000100", "title": "Basics", "quests": [
                {"id": "0000000000000101", "title": "Wood", "mqt_per_player": true, "mqt_collapse": "ALL", "mqt_show_roster_tooltip": true,
                 "tasks": [{"id": "0000000000000102", "title": "Logs", "max": 3}], "rewards": [{"id": "0000000000000103", "title": "Axe"}]},
                {"id": "0000000000000104", "title": "Bench", "dependencies": ["0000000000000101"], "tasks": [{"id": "0000000000000105", "title": "Build"}]},
                {"id": "0000000000000110", "title": "Scout", "mqt_per_player": true, "mqt_collapse": "ANY", "tasks": [{"id": "0000000000000111", "title": "Look"}]},
                {"id": "0000000000000112", "title": "Map", "dependencies": ["0000000000000110"], "tasks": [{"id": "0000000000000113", "title": "Draw"}]},
                {"id": "0000000000000120", "title": "Mixed", "mqt_per_player": true,
                 "tasks": [{"id": "0000000000000121", "title": "Shared", "max": 2, "mqt_per_player_mode": "FORCE_OFF"}, {"id": "0000000000000122", "title": "Own"}]},
                {"id": "0000000000000130", "title": "Temple", "mqt_unique_global": true, "mqt_unique_lock": "ON_START", "mqt_unique_announce": true,
                 "tasks": [{"id": "0000000000000131", "title": "Find", "max": 2}]},
                {"id": "0000000000000132", "title": "Crown", "mqt_unique_global": true, "mqt_unique_lock": "ON_COMPLETE", "mqt_unique_view": "HIDDEN_FOR_OTHERS",
                 "mqt_unique_claimant_display": "ANONYMOUS", "tasks": [{"id": "0000000000000133", "title": "Take"}]},
                {"id": "0000000000000134", "title": "Altar", "mqt_unique_inherit": "FROM_DEPENDENCY", "mqt_per_player": true, "dependencies": ["0000000000000130"],
                 "tasks": [{"id": "0000000000000135", "title": "Pray"}]},
                {"id": "0000000000000140", "title": "Wall", "ppq_server_global": true,
                 "tasks": [{"id": "0000000000000141", "title": "Bricks", "max": 10}, {"id": "0000000000000142", "title": "Gate"}]},
                {"id": "0000000000000150", "title": "Chores", "mqt_per_player": true, "can_repeat": true, "repeat_cooldown": 60,
                 "tasks": [{"id": "0000000000000151", "title": "Sweep"}], "rewards": [{"id": "0000000000000152", "title": "Coin"}]},
                {"id": "0000000000000160", "title": "Knight", "mqt_per_player": true, "mqt_collapse": "ANY", "excluded_by": ["0000000000000161"],
                 "tasks": [{"id": "0000000000000162", "title": "Sword"}]},
                {"id": "0000000000000161", "title": "Mage", "mqt_per_player": true, "excluded_by": ["0000000000000160"], "tasks": [{"id": "0000000000000163", "title": "Staff"}]},
                {"id": "0000000000000164", "title": "Squire", "mqt_per_player": true, "mqt_collapse": "ANY", "mqt_exclusivity_scope": "PER_ACTOR",
                 "excluded_by": ["0000000000000161"], "tasks": [{"id": "0000000000000165", "title": "Shield"}]}
              ]},
              {"id": "0000000000000200", "title": "More", "quests": [
                {"id": "0000000000000201", "title": "Fish", "mqt_per_player": true, "tasks": [{"id": "0000000000000202", "title": "Catch"}]}
              ]}
            ]}
            """;

    private final Path dir;
    MinecraftServer server;

    private TestGame(Path dir) {
        this.dir = dir;
    }

    /** Starts a server on dir/world with the quests above. */
    static TestGame start(Path dir) throws IOException {
        Files.writeString(dir.resolve("quests.json"), QUESTS);
        TestGame game = new TestGame(dir);
        game.boot();
        return game;
    }

    private void boot() throws IOException {
        server = new MinecraftServer(dir.resolve("world"));
        server.start(dir.resolve("quests.json"));
    }

    /** Stops the server (saving) and starts a new one on the same world. */
    void restart() throws IOException {
        server.stop();
        boot();
    }

    class_3222 join(String name, String party) {
        return server.join(name, party);
    }

    class_3222 op(class_3222 player) {
        server.setPermissionLevel(player.method_5667(), 2);
        return player;
    }

    @SuppressWarnings("unchecked")
    <T extends QuestObjectBase> T object(long id) {
        return (T) ServerQuestFile.INSTANCE.getBase(id);
    }

    /** The player's client copy of an object. */
    @SuppressWarnings("unchecked")
    <T extends QuestObjectBase> T clientObject(class_3222 player, long id) {
        return (T) player.client.questFile.getBase(id);
    }

    TeamData data(class_3222 player) {
        return ServerQuestFile.INSTANCE.getTeamData(player).orElseThrow();
    }

    /** The player makes progress on a task, as the game reports it. */
    void progress(class_3222 player, long taskId, long amount) {
        Task task = object(taskId);
        task.progress(data(player), player, amount);
    }

    /** The packets of that type the player received, in order. */
    static <T extends class_8710> List<T> packets(class_3222 player, Class<T> type) {
        return player.packets.stream().filter(type::isInstance).map(type::cast).toList();
    }

    static List<String> chat(class_3222 player) {
        return player.chat.stream().map(c -> c.getString()).toList();
    }

    @Override
    public void close() throws IOException {
        if (ServerQuestFile.INSTANCE != null && ServerQuestFile.INSTANCE.server == server) server.stop();
    }
}
