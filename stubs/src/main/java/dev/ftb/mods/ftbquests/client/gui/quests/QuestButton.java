package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;

/**
 * Stand-in for FTB Quests' quest button: shows the quest as completed or not, and its tooltip (the
 * title, and why the viewer cannot start the quest when it is locked).
 */
public class QuestButton {
    protected final QuestScreen questScreen;
    final Quest quest;
    public final boolean completed;

    public QuestButton(QuestScreen questScreen, Quest quest) {
        this.questScreen = questScreen;
        this.quest = quest;
        this.completed = questScreen.file.selfTeamData.isCompleted(quest);
    }

    public Quest getQuest() {
        return quest;
    }

    public void addMouseOverText(TooltipList list) {
        list.add(quest.getTitle());
        TeamData data = questScreen.file.selfTeamData;
        if (!data.canStartTasks(quest)) list.add(data.getCannotStartReason(quest));
    }
}
