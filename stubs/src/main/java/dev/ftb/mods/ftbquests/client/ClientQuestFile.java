package dev.ftb.mods.ftbquests.client;

import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

/**
 * Stand-in for FTB Quests' client quest file: a client's copy of the server's quests and of its own
 * team's data, as the server sends them on join.
 */
public class ClientQuestFile extends BaseQuestFile {
    /** The quest file of the current client; null when no client is current. */
    public static ClientQuestFile INSTANCE;

    public TeamData selfTeamData;
    /** Edit mode, which an op toggles in the quest screen. */
    public boolean editingMode;

    @Override
    public boolean isServerSide() {
        return false;
    }

    public boolean canEdit() {
        return editingMode;
    }
}
