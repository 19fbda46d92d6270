package dev.ftb.mods.ftbquests.quest;

import com.mojang.util.UndashedUuid;

import dev.ftb.mods.ftblibrary.snbt.SNBTCompoundTag;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.util.QuestKey;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2LongMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Stand-in for FTB Quests' TeamData: one team's progress. Task progress up to its max; started
 * and completed objects; rewards claimed per player; completion counts and the time each
 * repeatable quest can be repeated again. Saved to NBT, synced to clients, merged and copied.
 */
public class TeamData {
    private final BaseQuestFile file;
    private final UUID teamId;
    private final Long2LongMap taskProgress = new Long2LongOpenHashMap();
    private final Long2LongMap started = new Long2LongOpenHashMap();
    private final Long2LongMap completed = new Long2LongOpenHashMap();
    private final Set<QuestKey> claimedRewards = new HashSet<>();
    private final Long2IntMap completionCount = new Long2IntOpenHashMap();
    private final Long2LongMap questRepeatableTime = new Long2LongOpenHashMap();
    private boolean dirty;

    public TeamData(BaseQuestFile file, UUID teamId) {
        this.file = file;
        this.teamId = teamId;
    }

    public BaseQuestFile getFile() {
        return file;
    }

    public UUID getTeamId() {
        return teamId;
    }

    /** Teams are never locked here. */
    public boolean isLocked() {
        // The library's team data instead reports a lock flag that can be set on the team, and
        // SubmitTaskMessage refuses tasks while it is set.
        return false;
    }

    public Collection<class_3222> getOnlineMembers() {
        return FTBTeamsAPI.api().getManager().getTeamByID(teamId).map(Team::getOnlineMembers).orElse(List.of());
    }

    public void markDirty() {
        dirty = true;
    }

    /** Whether there are unsaved changes; clears the flag. */
    boolean takeDirty() {
        boolean was = dirty;
        dirty = false;
        return was;
    }

    /** Nothing is cached here. */
    public void clearCachedProgress() {}

    public long getProgress(Task task) {
        return taskProgress.get(task.id);
    }

    public boolean isStarted(QuestObject object) {
        return started.containsKey(object.id);
    }

    public boolean isCompleted(QuestObject object) {
        return completed.containsKey(object.id);
    }

    /** Clamps to [0, max]; at max with the dependencies done the task is completed. */
    public void setProgress(Task task, long progress) {
        long value = Math.max(0L, Math.min(progress, task.getMaxProgress()));
        if (value == taskProgress.get(task.id)) return;
        if (value == 0L) taskProgress.remove(task.id);
        else taskProgress.put(task.id, value);
        setStarted(task, value > 0L);
        if (value > 0L) setStarted(task.getQuest(), true);
        if (value >= task.getMaxProgress()) {
            if (areDependenciesComplete(task.getQuest())) markTaskCompleted(task);
        } else {
            setCompleted(task, false);
            setCompleted(task.getQuest(), false);
        }
        markDirty();
        syncToClients();
    }

    /** As the library's progress messages do: the online members' clients get the team's progress. */
    private void syncToClients() {
        if (!file.isServerSide()) return;
        for (class_3222 member : getOnlineMembers()) {
            TeamData copy = member.client.questFile == null ? null : member.client.questFile.selfTeamData;
            if (copy == null || !copy.teamId.equals(teamId)) continue;
            copy.taskProgress.clear();
            copy.taskProgress.putAll(taskProgress);
            copy.started.clear();
            copy.started.putAll(started);
            copy.completed.clear();
            copy.completed.putAll(completed);
            copy.completionCount.clear();
            copy.completionCount.putAll(completionCount);
            copy.claimedRewards.clear();
            copy.claimedRewards.addAll(claimedRewards);
        }
    }

    /** Completes the task, and its quest once every task of the quest is completed; a completed quest reaches the clients. */
    public void markTaskCompleted(Task task) {
        Quest quest = task.getQuest();
        setStarted(task, true);
        setStarted(quest, true);
        setCompleted(task, true);
        for (Task t : quest.getTasks()) {
            if (!isCompleted(t)) return;
        }
        setCompleted(quest, true);
        syncToClients();
    }

    private void setStarted(QuestObject object, boolean value) {
        if (value) started.putIfAbsent(object.id, System.currentTimeMillis());
        else started.remove(object.id);
    }

    private void setCompleted(QuestObject object, boolean value) {
        if (value) completed.putIfAbsent(object.id, System.currentTimeMillis());
        else completed.remove(object.id);
    }

    public void resetProgress(Task task) {
        taskProgress.remove(task.id);
        started.remove(task.id);
        completed.remove(task.id);
        markDirty();
    }

    public boolean areDependenciesComplete(Quest quest) {
        for (QuestObject dependency : quest.dependencies) {
            if (!isCompleted(dependency)) return false;
        }
        return true;
    }

    /** Excluded once a quest of another questline (one of its excludedBy) is completed. */
    public boolean isExcludedByOtherQuestline(QuestObject object) {
        if (!(object instanceof Quest quest)) return false;
        for (QuestObject other : quest.excludedBy) {
            if (isCompleted(other)) return true;
        }
        return false;
    }

    public boolean canStartTasks(Quest quest) {
        return areDependenciesComplete(quest) && !isExcludedByOtherQuestline(quest)
                && getMilliSecondsUntilRepeatable(quest) <= 0L;
    }

    public class_2561 getCannotStartReason(Quest quest) {
        if (!areDependenciesComplete(quest)) return class_2561.method_43470("Complete its dependencies first");
        if (isExcludedByOtherQuestline(quest)) return class_2561.method_43470("Another questline was chosen");
        long wait = getMilliSecondsUntilRepeatable(quest);
        if (wait > 0L) return class_2561.method_43470("Repeatable in " + (wait + 999L) / 1000L + "s");
        return null;
    }

    public long getMilliSecondsUntilRepeatable(Quest quest) {
        return Math.max(0L, questRepeatableTime.get(quest.id) - System.currentTimeMillis());
    }

    public void clearRepeatCooldown(Quest quest) {
        questRepeatableTime.remove(quest.id);
        markDirty();
    }

    public int getCompletionCount(Quest quest) {
        return completionCount.get(quest.id);
    }

    public boolean isRewardClaimed(UUID player, Reward reward) {
        return claimedRewards.contains(QuestKey.create(player, reward.id));
    }

    /** When the player has claimed every reward of the quest, it counts as done once more. */
    public boolean markRewardAsClaimed(UUID player, Reward reward, long date) {
        if (!claimedRewards.add(QuestKey.create(player, reward.id))) return false;
        Quest quest = reward.getQuest();
        boolean all = true;
        for (Reward r : quest.getRewards()) all &= isRewardClaimed(player, r);
        if (all) {
            completionCount.merge(quest.id, 1, Integer::sum);
            questRepeatableTime.put(quest.id, date + quest.getRepeatCooldown() * 1000L);
            quest.resetProgressIfRepeatable(this, player);
        }
        markDirty();
        syncToClients();
        return true;
    }

    void unclaimRewards(UUID player, Quest quest) {
        for (Reward r : quest.getRewards()) claimedRewards.remove(QuestKey.create(player, r.id));
    }

    /** Host: the client's copy of this team's data, sent through writeNetData/readNetData. */
    public TeamData copyForClient(BaseQuestFile clientFile) {
        class_2540 buffer = new class_2540();
        writeNetData(buffer);
        TeamData copy = new TeamData(clientFile, teamId);
        copy.readNetData(buffer);
        return copy;
    }

    private void writeNetData(class_2540 buffer) {
        writeNetMap(buffer, taskProgress);
        writeNetMap(buffer, started);
        writeNetMap(buffer, completed);
        writeNetMap(buffer, questRepeatableTime);
        buffer.method_10804(completionCount.size());
        for (Long2IntMap.Entry e : completionCount.long2IntEntrySet()) buffer.method_52974(e.getLongKey()).method_10804(e.getIntValue());
        buffer.method_10804(claimedRewards.size());
        for (QuestKey key : claimedRewards) buffer.method_10797(key.uuid()).method_52974(key.id());
    }

    private void readNetData(class_2540 buffer) {
        readNetMap(buffer, taskProgress);
        readNetMap(buffer, started);
        readNetMap(buffer, completed);
        readNetMap(buffer, questRepeatableTime);
        for (int i = buffer.method_10816(); i > 0; i--) completionCount.put(buffer.readLong(), buffer.method_10816());
        for (int i = buffer.method_10816(); i > 0; i--) claimedRewards.add(QuestKey.create(buffer.method_10790(), buffer.readLong()));
    }

    private static void writeNetMap(class_2540 buffer, Long2LongMap map) {
        buffer.method_10804(map.size());
        for (Long2LongMap.Entry e : map.long2LongEntrySet()) buffer.method_52974(e.getLongKey()).method_10791(e.getLongValue());
    }

    private static void readNetMap(class_2540 buffer, Long2LongMap map) {
        map.clear();
        for (int i = buffer.method_10816(); i > 0; i--) map.put(buffer.readLong(), buffer.method_10792());
    }

    public SNBTCompoundTag serializeNBT() {
        SNBTCompoundTag nbt = new SNBTCompoundTag();
        nbt.method_10566("task_progress", writeMap(taskProgress));
        nbt.method_10566("started", writeMap(started));
        nbt.method_10566("completed", writeMap(completed));
        nbt.method_10566("repeatable_time", writeMap(questRepeatableTime));
        class_2487 counts = new class_2487();
        for (Long2IntMap.Entry e : completionCount.long2IntEntrySet()) counts.method_10569(QuestObjectBase.getCodeString(e.getLongKey()), e.getIntValue());
        nbt.method_10566("completion_count", counts);
        class_2487 claimed = new class_2487();
        for (QuestKey key : claimedRewards) {
            class_2487 byPlayer = claimed.method_10562(UndashedUuid.toString(key.uuid()));
            byPlayer.method_10556(QuestObjectBase.getCodeString(key.id()), true);
            claimed.method_10566(UndashedUuid.toString(key.uuid()), byPlayer);
        }
        nbt.method_10566("claimed_rewards", claimed);
        return nbt;
    }

    public void deserializeNBT(SNBTCompoundTag nbt) {
        readMap(nbt.method_10562("task_progress"), taskProgress);
        readMap(nbt.method_10562("started"), started);
        readMap(nbt.method_10562("completed"), completed);
        readMap(nbt.method_10562("repeatable_time"), questRepeatableTime);
        completionCount.clear();
        class_2487 counts = nbt.method_10562("completion_count");
        for (String id : counts.method_10541()) completionCount.put(QuestObjectBase.parseCodeString(id), counts.method_10550(id));
        claimedRewards.clear();
        class_2487 claimed = nbt.method_10562("claimed_rewards");
        for (String player : claimed.method_10541()) {
            for (String id : claimed.method_10562(player).method_10541()) {
                claimedRewards.add(QuestKey.create(UndashedUuid.fromString(player), QuestObjectBase.parseCodeString(id)));
            }
        }
    }

    private static class_2487 writeMap(Long2LongMap map) {
        class_2487 tag = new class_2487();
        for (Long2LongMap.Entry e : map.long2LongEntrySet()) tag.method_10544(QuestObjectBase.getCodeString(e.getLongKey()), e.getLongValue());
        return tag;
    }

    private static void readMap(class_2487 tag, Long2LongMap map) {
        map.clear();
        for (String id : tag.method_10541()) map.put(QuestObjectBase.parseCodeString(id), tag.method_10537(id));
    }

    /** Adds another team's progress to this one (as when a player brings theirs into a party). */
    public void mergeData(TeamData from) {
        for (Long2LongMap.Entry e : from.taskProgress.long2LongEntrySet()) taskProgress.mergeLong(e.getLongKey(), e.getLongValue(), Math::max);
        from.started.forEach(started::putIfAbsent);
        from.completed.forEach(completed::putIfAbsent);
        from.questRepeatableTime.forEach((id, time) -> questRepeatableTime.mergeLong(id, time, Math::max));
        from.completionCount.forEach((id, count) -> completionCount.mergeInt(id, count, Math::max));
        claimedRewards.addAll(from.claimedRewards);
        markDirty();
    }

    /** Replaces this team's progress with a copy of another's. */
    public void copyData(TeamData from) {
        taskProgress.clear();
        started.clear();
        completed.clear();
        questRepeatableTime.clear();
        completionCount.clear();
        claimedRewards.clear();
        mergeData(from);
    }
}
