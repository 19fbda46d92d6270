package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.quest.task.Task;

import net.minecraft.class_2561;

/** Stand-in for FTB Quests' task button: its tooltip gives the title and the team's progress. */
public class TaskButton {
    private final QuestScreen questScreen;
    final Task task;

    public TaskButton(QuestScreen questScreen, Task task) {
        this.questScreen = questScreen;
        this.task = task;
    }

    public void addMouseOverText(TooltipList list) {
        list.add(task.getTitle());
        list.add(class_2561.method_43470(questScreen.file.selfTeamData.getProgress(task) + " / " + task.getMaxProgress()));
    }
}
