/*
 * Appends roster lines to quest and task button tooltips, computed from the client's own team
 * data. Both nested mixins follow the same steps: read selfTeamData from ClientQuestFile.INSTANCE,
 * pass it with the button's quest or task to PerPlayerRoster.buildLines, and add each returned
 * line in order at the tail of the tooltip.
 */
package net.jalvoto.perplayerquests.mixin.client;

import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestButton;
import dev.ftb.mods.ftbquests.client.gui.quests.TaskButton;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;

import net.minecraft.class_2561;
import net.jalvoto.perplayerquests.progression.PerPlayerRoster;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class RosterTooltipMixin {

    @Mixin(value = QuestButton.class, remap = false)
    public abstract static class OnQuest {
        @Shadow @Final private Quest quest;

        @Inject(method = "addMouseOverText(Ldev/ftb/mods/ftblibrary/util/TooltipList;)V", at = @At("TAIL"), remap = false)
        private void ppq$addRosterTooltip(TooltipList list, CallbackInfo ci) {
            try {
                // INSTANCE can be null, so the check avoids a dereference. Either null leads to
                // the early return with nothing added.
                TeamData data = ClientQuestFile.INSTANCE == null ? null : ClientQuestFile.INSTANCE.selfTeamData;
                if (data == null) return;
                // Lines are added in the order buildLines returns them, after the button's own
                // text.
                for (class_2561 line : PerPlayerRoster.buildLines(data, quest)) list.add(line);
            } catch (Exception ignored) {}
        }
    }

    @Mixin(value = TaskButton.class, remap = false)
    public abstract static class OnTask {
        @Shadow @Final Task task;

        @Inject(method = "addMouseOverText(Ldev/ftb/mods/ftblibrary/util/TooltipList;)V", at = @At("TAIL"), remap = false)
        private void ppq$addRosterTooltip(TooltipList list, CallbackInfo ci) {
            try {
                TeamData data = ClientQuestFile.INSTANCE == null ? null : ClientQuestFile.INSTANCE.selfTeamData;
                if (data == null) return;
                for (class_2561 line : PerPlayerRoster.buildLines(data, task)) list.add(line);
            } catch (Exception ignored) {}
        }
    }
}
