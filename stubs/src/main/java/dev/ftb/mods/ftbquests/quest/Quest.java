package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.util.ProgressChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.class_9129;

/**
 * Stand-in for FTB Quests' Quest: tasks, rewards, dependencies, the quests whose completion
 * excludes it, and whether it repeats (with a cooldown in seconds). Not final here, unlike the
 * library's, so the mod's interface checks on quests compile.
 */
public class Quest extends QuestObject implements Movable, Excludable {
    private final Chapter chapter;
    final List<Task> tasks = new ArrayList<>();
    final List<Reward> rewards = new ArrayList<>();
    final List<QuestObject> dependencies = new ArrayList<>();
    /** Another questline: once any of these is completed, this quest is excluded. */
    final List<QuestObject> excludedBy = new ArrayList<>();
    private boolean canRepeat;
    private long repeatCooldown;

    public Quest(Chapter chapter, long id) {
        super(id);
        this.chapter = chapter;
    }

    @Override
    public BaseQuestFile getQuestFile() {
        return chapter.getQuestFile();
    }

    public Chapter getChapter() {
        return chapter;
    }

    public List<Task> getTasksAsList() {
        return tasks;
    }

    public Collection<Task> getTasks() {
        return tasks;
    }

    public List<Reward> getRewards() {
        return rewards;
    }

    public Stream<QuestObject> streamDependencies() {
        return dependencies.stream();
    }

    public boolean hasDependencies() {
        return !dependencies.isEmpty();
    }

    public boolean canBeRepeated() {
        return canRepeat;
    }

    public int getRepeatCooldown() {
        return (int) repeatCooldown;
    }

    /**
     * Every quest counts as visible in this stub, whatever the team's data holds, unlike the
     * library's quest, which can be hidden, for instance until its dependencies are visible.
     */
    public boolean isVisible(TeamData data) {
        return true;
    }

    /** After the last reward is claimed: a repeatable quest starts over for that player. */
    public boolean resetProgressIfRepeatable(TeamData data, UUID player) {
        if (!canRepeat) return false;
        forceProgressRaw(data, new ProgressChange(this, player).setReset(true));
        return true;
    }

    @Override
    public void forceProgressRaw(TeamData data, ProgressChange change) {
        for (Task task : tasks) task.forceProgressRaw(data, change);
        if (change.isReset()) data.unclaimRewards(change.getPlayerId(), this);
    }

    @Override
    public void writeData(class_2487 nbt, class_7225.class_7874 provider) {
        super.writeData(nbt, provider);
        if (canRepeat) nbt.method_10556("can_repeat", true);
        if (repeatCooldown > 0) nbt.method_10544("repeat_cooldown", repeatCooldown);
    }

    @Override
    public void readData(class_2487 nbt, class_7225.class_7874 provider) {
        super.readData(nbt, provider);
        canRepeat = nbt.method_10577("can_repeat");
        repeatCooldown = nbt.method_10537("repeat_cooldown");
    }

    @Override
    public void writeNetData(class_9129 buffer) {
        super.writeNetData(buffer);
        buffer.method_52964(canRepeat);
        buffer.method_10791(repeatCooldown);
    }

    @Override
    public void readNetData(class_9129 buffer) {
        super.readNetData(buffer);
        canRepeat = buffer.readBoolean();
        repeatCooldown = buffer.method_10792();
    }

    @Override
    public void fillConfigGroup(ConfigGroup config) {
        // Only the repeat flag is offered as a setting in this stub, so edit can reach no other
        // value of a quest; the library's quest config offers many more.
        config.addBool("can_repeat", canRepeat, v -> canRepeat = v, false);
    }
}
