package dev.ftb.mods.ftbquests.quest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.ConfigValue;
import dev.ftb.mods.ftblibrary.snbt.SNBTCompoundTag;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_3222;
import net.minecraft.class_9129;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for FTB Quests' server quest file. Quests come from a plain JSON file: chapters hold
 * quests, quests hold tasks and rewards; each object's plain values become the NBT its readData
 * reads, and dependencies and excluded_by name quests by hex id. Team data is saved in the world
 * folder when the server stops and loaded when it starts.
 */
public class ServerQuestFile extends BaseQuestFile {
    public static ServerQuestFile INSTANCE;

    public final MinecraftServer server;
    private class_3222 currentPlayer;

    public ServerQuestFile(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public boolean isServerSide() {
        return true;
    }

    public class_3222 getCurrentPlayer() {
        return currentPlayer;
    }

    /** Runs the task with the player as the one acting, then restores the previous one. */
    public void withPlayerContext(class_3222 player, Runnable task) {
        class_3222 previous = currentPlayer;
        currentPlayer = player;
        try {
            task.run();
        } finally {
            currentPlayer = previous;
        }
    }

    public void load(Path questFile) throws IOException {
        JsonObject root;
        try (Reader in = Files.newBufferedReader(questFile)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement c : root.getAsJsonArray("chapters")) {
            Chapter chapter = read(new Chapter(this, id(c)), c);
            for (JsonElement q : array(c, "quests")) {
                Quest quest = read(new Quest(chapter, id(q)), q);
                for (JsonElement t : array(q, "tasks")) read(new Task(quest, id(t)), t);
                for (JsonElement r : array(q, "rewards")) read(new Reward(quest, id(r)), r);
            }
        }
        for (JsonElement c : root.getAsJsonArray("chapters")) {
            for (JsonElement q : array(c, "quests")) {
                Quest quest = (Quest) objects.get(id(q));
                for (JsonElement d : array(q, "dependencies")) quest.dependencies.add((QuestObject) objects.get(parseCodeString(d.getAsString())));
                for (JsonElement d : array(q, "excluded_by")) quest.excludedBy.add((QuestObject) objects.get(parseCodeString(d.getAsString())));
            }
        }
    }

    private <T extends QuestObjectBase> T read(T object, JsonElement json) {
        class_2487 nbt = new class_2487();
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
            if (!e.getValue().isJsonPrimitive()) continue;
            JsonPrimitive value = e.getValue().getAsJsonPrimitive();
            if (value.isBoolean()) nbt.method_10556(e.getKey(), value.getAsBoolean());
            else if (value.isNumber()) nbt.method_10544(e.getKey(), value.getAsLong());
            else nbt.method_10582(e.getKey(), value.getAsString());
        }
        object.readData(nbt, null);
        add(object);
        return object;
    }

    private static long id(JsonElement json) {
        return parseCodeString(json.getAsJsonObject().get("id").getAsString());
    }

    private static Iterable<JsonElement> array(JsonElement json, String key) {
        JsonObject object = json.getAsJsonObject();
        return object.has(key) ? object.getAsJsonArray(key) : new com.google.gson.JsonArray();
    }

    /** Sends the player's client a copy of every object (through its net data) and of its team's data. */
    public void syncTo(class_3222 player) {
        ClientQuestFile copy = new ClientQuestFile();
        for (Chapter chapter : chapters) {
            Chapter c = copy(chapter, new Chapter(copy, chapter.id), copy);
            for (Quest quest : chapter.getQuests()) {
                Quest q = copy(quest, new Quest(c, quest.id), copy);
                for (Task task : quest.getTasks()) copy(task, new Task(q, task.id), copy);
                for (Reward reward : quest.getRewards()) copy(reward, new Reward(q, reward.id), copy);
            }
        }
        forAllQuests(quest -> {
            Quest q = (Quest) copy.getBase(quest.id);
            quest.dependencies.forEach(d -> q.dependencies.add((QuestObject) copy.getBase(d.id)));
            quest.excludedBy.forEach(d -> q.excludedBy.add((QuestObject) copy.getBase(d.id)));
        });
        copy.selfTeamData = getTeamData(player).orElseThrow().copyForClient(copy);
        player.client.questFile = copy;
    }

    private static <T extends QuestObjectBase> T copy(QuestObjectBase from, T to, BaseQuestFile file) {
        class_9129 buffer = new class_9129();
        from.writeNetData(buffer);
        to.readNetData(buffer);
        file.add(to);
        return to;
    }

    /**
     * The player edits one setting of an object in the quest config screen: the client's copy
     * fills the config group, the value is applied, the server reads the edited data and every
     * client's copy gets the object's new net data. False when there is no such setting.
     */
    public boolean edit(class_3222 player, long id, String path, String value) {
        QuestObjectBase local = player.client.questFile.getBase(id);
        ConfigGroup group = new ConfigGroup("edit");
        class_2487 nbt = new class_2487();
        boolean[] found = {false};
        player.client.run(() -> {
            local.fillConfigGroup(group);
            ConfigValue<?> setting = group.getValue(path);
            if (setting == null) return;
            setting.edit(value);
            local.writeData(nbt, null);
            found[0] = true;
        });
        if (!found[0]) return false;
        QuestObjectBase object = getBase(id);
        object.readData(nbt, null);
        for (class_3222 p : server.method_3760().method_14571()) {
            class_9129 buffer = new class_9129();
            object.writeNetData(buffer);
            p.client.questFile.getBase(id).readNetData(buffer);
        }
        return true;
    }

    private Path teamDataFolder() {
        return server.method_27050(net.minecraft.class_5218.field_24188).resolve("ftbquests");
    }

    public void loadTeamData() throws IOException {
        Path folder = teamDataFolder();
        if (!Files.isDirectory(folder)) return;
        try (Stream<Path> files = Files.list(folder)) {
            for (Path path : files.toList()) {
                UUID teamId = UUID.fromString(path.getFileName().toString().replace(".snbt", ""));
                SNBTCompoundTag nbt = new SNBTCompoundTag();
                class_2487 stored = class_2507.method_10633(path);
                for (String key : stored.method_10541()) nbt.method_10566(key, stored.method_10580(key));
                TeamData data = new TeamData(this, teamId);
                data.deserializeNBT(nbt);
                teamData.put(teamId, data);
            }
        }
    }

    /** Writes the data of every team that changed since it was loaded or last saved. */
    public void saveTeamData() throws IOException {
        Files.createDirectories(teamDataFolder());
        for (TeamData data : teamData.values()) {
            if (data.takeDirty()) class_2507.method_10630(data.serializeNBT(), teamDataFolder().resolve(data.getTeamId() + ".snbt"));
        }
    }
}
