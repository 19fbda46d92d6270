package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.util.ProgressChange;

import java.util.Optional;

import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_7225;
import net.minecraft.class_9129;

/**
 * Stand-in for FTB Quests' QuestObjectBase: an id (written as 16 hex digits), a title, and the
 * data, net data and config hooks every object has.
 */
public abstract class QuestObjectBase {
    public final long id;
    protected String title = "";

    protected QuestObjectBase(long id) {
        this.id = id;
    }

    public abstract BaseQuestFile getQuestFile();

    public class_2561 getTitle() {
        return class_2561.method_43470(title);
    }

    /** Forces this object's progress to complete, or to nothing when the change is a reset. */
    public void forceProgressRaw(TeamData data, ProgressChange change) {}

    public void writeData(class_2487 nbt, class_7225.class_7874 provider) {
        nbt.method_10582("title", title);
    }

    public void readData(class_2487 nbt, class_7225.class_7874 provider) {
        title = nbt.method_10558("title");
    }

    public void writeNetData(class_9129 buffer) {
        buffer.method_10814(title);
    }

    public void readNetData(class_9129 buffer) {
        title = buffer.method_19772();
    }

    public void fillConfigGroup(ConfigGroup config) {}

    public static String getCodeString(long id) {
        return String.format("%016X", id);
    }

    public static long parseCodeString(String code) {
        return Long.parseUnsignedLong(code, 16);
    }

    public static Optional<Long> parseHexId(String code) {
        try {
            return Optional.of(parseCodeString(code));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
}
