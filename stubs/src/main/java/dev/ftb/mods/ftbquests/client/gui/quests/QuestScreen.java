package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftblibrary.ui.ContextMenuItem;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Movable;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

/**
 * Stand-in for FTB Quests' quest screen: one button per visible quest (rebuilt on refresh), the
 * tooltip of a quest or task, and the context menu of an object. Nothing is drawn.
 */
public class QuestScreen {
    final ClientQuestFile file;
    public final List<QuestButton> questButtons = new ArrayList<>();

    public QuestScreen(ClientQuestFile file) {
        this.file = file;
    }

    /** Opens this screen on the current client. */
    public void open() {
        class_310.method_1551().field_1755 = this;
        refreshWidgets();
    }

    public void refreshWidgets() {
        questButtons.clear();
        file.forAllQuests(quest -> {
            if (quest.isVisible(file.selfTeamData)) questButtons.add(new QuestButton(this, quest));
        });
    }

    /** The tooltip shown while the mouse is over the quest's or task's button. */
    public TooltipList tooltip(QuestObjectBase object) {
        TooltipList list = new TooltipList();
        if (object instanceof Quest quest) new QuestButton(this, quest).addMouseOverText(list);
        if (object instanceof Task task) new TaskButton(this, task).addMouseOverText(list);
        return list;
    }

    /** The menu a right click on the object opens. */
    public List<ContextMenuItem> contextMenu(QuestObjectBase object) {
        List<ContextMenuItem> menu = new ArrayList<>();
        addObjectMenuItems(menu, this::refreshWidgets, object, object instanceof Movable m ? m : null);
        return menu;
    }

    /** The library's own entries (edit, move, delete) belong to the editor, which is not rebuilt. */
    protected void addObjectMenuItems(List<ContextMenuItem> contextMenu, Runnable gui, QuestObjectBase object, Movable deletionFocus) {}
}
