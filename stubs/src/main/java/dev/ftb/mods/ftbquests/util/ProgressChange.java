package dev.ftb.mods.ftbquests.util;

import dev.ftb.mods.ftbquests.quest.QuestObjectBase;

import java.util.UUID;

/** Stand-in for FTB Quests' ProgressChange: a forced reset or completion, and who caused it. */
public class ProgressChange {
    private final QuestObjectBase origin;
    private final UUID playerId;
    private boolean reset;

    public ProgressChange(QuestObjectBase origin, UUID playerId) {
        this.origin = origin;
        this.playerId = playerId;
    }

    public ProgressChange setReset(boolean reset) {
        this.reset = reset;
        return this;
    }

    public boolean isReset() {
        return reset;
    }

    public UUID getPlayerId() {
        return playerId;
    }
}
