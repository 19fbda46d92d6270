package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.util.ProgressChange;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for FTB Quests' Chapter: a titled list of quests. */
public class Chapter extends QuestObject {
    private final BaseQuestFile file;
    final List<Quest> quests = new ArrayList<>();

    public Chapter(BaseQuestFile file, long id) {
        super(id);
        this.file = file;
    }

    @Override
    public BaseQuestFile getQuestFile() {
        return file;
    }

    public List<Quest> getQuests() {
        return quests;
    }

    @Override
    public void forceProgressRaw(TeamData data, ProgressChange change) {
        for (Quest quest : quests) quest.forceProgressRaw(data, change);
    }
}
