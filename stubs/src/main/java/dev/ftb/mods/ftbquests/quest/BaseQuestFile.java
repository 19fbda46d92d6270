package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_1657;

/** Stand-in for FTB Quests' BaseQuestFile: the chapters, every object by id, and each team's data. */
public abstract class BaseQuestFile extends QuestObject {
    final Map<Long, QuestObjectBase> objects = new HashMap<>();
    final List<Chapter> chapters = new ArrayList<>();
    final Map<UUID, TeamData> teamData = new LinkedHashMap<>();

    protected BaseQuestFile() {
        super(1L);
    }

    @Override
    public BaseQuestFile getQuestFile() {
        return this;
    }

    public abstract boolean isServerSide();

    public void forAllQuests(Consumer<Quest> action) {
        for (Chapter chapter : chapters) chapter.getQuests().forEach(action);
    }

    public QuestObjectBase getBase(long id) {
        return objects.get(id);
    }

    public Task getTask(long id) {
        return objects.get(id) instanceof Task task ? task : null;
    }

    /** The data of the player's team, created on first use. */
    public Optional<TeamData> getTeamData(class_1657 player) {
        return FTBTeamsAPI.api().getManager().getTeamForPlayerID(player.method_5667())
                .map(team -> teamData.computeIfAbsent(team.getTeamId(), id -> new TeamData(this, id)));
    }

    public TeamData getNullableTeamData(UUID teamId) {
        return teamData.get(teamId);
    }

    /** Adds an object under its id, and a quest, task or reward to its parent. */
    void add(QuestObjectBase object) {
        objects.put(object.id, object);
        if (object instanceof Chapter chapter) chapters.add(chapter);
        if (object instanceof Quest quest) quest.getChapter().quests.add(quest);
        if (object instanceof Task task) task.getQuest().tasks.add(task);
        if (object instanceof dev.ftb.mods.ftbquests.quest.reward.Reward reward) reward.getQuest().rewards.add(reward);
    }
}
