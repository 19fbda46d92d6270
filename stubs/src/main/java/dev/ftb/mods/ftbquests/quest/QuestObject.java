package dev.ftb.mods.ftbquests.quest;

/** Stand-in for FTB Quests' QuestObject: an object with progress (file, chapter, quest, task). */
public abstract class QuestObject extends QuestObjectBase {
    protected QuestObject(long id) {
        super(id);
    }
}
