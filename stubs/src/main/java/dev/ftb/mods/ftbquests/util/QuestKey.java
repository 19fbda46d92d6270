package dev.ftb.mods.ftbquests.util;

import java.util.UUID;

/** Stand-in for FTB Quests' QuestKey: a player id paired with a quest object id. */
public record QuestKey(UUID uuid, long id) {
    public static QuestKey create(UUID uuid, long id) {
        return new QuestKey(uuid, id);
    }
}
