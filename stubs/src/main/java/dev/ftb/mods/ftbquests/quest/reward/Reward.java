package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;

import net.minecraft.class_3222;

/** Stand-in for FTB Quests' Reward: claimed once per player after the quest is completed. */
public class Reward extends QuestObjectBase {
    private final Quest quest;

    public Reward(Quest quest, long id) {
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

    /** Host: the player clicks this reward; it is claimed when the quest is completed for them. */
    public void claim(class_3222 player) {
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        file.getTeamData(player).ifPresent(data -> file.withPlayerContext(player, () -> {
            if (data.isCompleted(quest)) data.markRewardAsClaimed(player.method_5667(), this, System.currentTimeMillis());
        }));
    }
}
