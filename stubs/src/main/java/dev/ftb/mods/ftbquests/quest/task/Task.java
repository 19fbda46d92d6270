package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObject;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.util.ProgressChange;

import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.class_9129;

/**
 * Stand-in for FTB Quests' Task. The library has one subclass per task kind; here one concrete
 * class counts progress up to its max.
 */
public class Task extends QuestObject {
    private final Quest quest;
    private long maxProgress = 1L;

    public Task(Quest quest, long id) {
        super(id);
        this.quest = quest;
    }

    @Override
    public BaseQuestFile getQuestFile() {
        return quest.getQuestFile();
    }

    public Quest getQuest() {
        return quest;
    }

    public long getMaxProgress() {
        return maxProgress;
    }

    /** A submitted task (from the quest screen) counts one more. */
    public void submitTask(TeamData data, class_3222 player) {
        data.setProgress(this, data.getProgress(this) + 1L);
    }

    /** Host: the player makes progress, as the game's task detection reports it. */
    public void progress(TeamData data, class_3222 player, long amount) {
        ServerQuestFile.INSTANCE.withPlayerContext(player, () -> {
            if (data.canStartTasks(quest)) data.setProgress(this, data.getProgress(this) + amount);
        });
    }

    @Override
    public void forceProgressRaw(TeamData data, ProgressChange change) {
        data.setProgress(this, change.isReset() ? 0L : maxProgress);
    }

    @Override
    public void writeData(class_2487 nbt, class_7225.class_7874 provider) {
        super.writeData(nbt, provider);
        nbt.method_10544("max", maxProgress);
    }

    @Override
    public void readData(class_2487 nbt, class_7225.class_7874 provider) {
        super.readData(nbt, provider);
        maxProgress = nbt.method_10545("max") ? nbt.method_10537("max") : 1L;
    }

    @Override
    public void writeNetData(class_9129 buffer) {
        super.writeNetData(buffer);
        buffer.method_10791(maxProgress);
    }

    @Override
    public void readNetData(class_9129 buffer) {
        super.readNetData(buffer);
        maxProgress = buffer.method_10792();
    }

    /**
     * Empty in this stub, so no settings are added; in FTB Quests, Task fills the config group
     * with its own settings on top of those from its superclass.
     */
    @Override
    public void fillConfigGroup(ConfigGroup config) {}
}
