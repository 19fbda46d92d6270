/*
 * For quest and task buttons, appends labels to the hover tooltip, but only when the screen's
 * quest file reports canEdit. Both nested mixins inject at the tail of addMouseOverText, so the
 * labels come after the text the button already wrote. They reach the file through
 * QuestScreenAccessor. A quest can get up to three lines (per-player, unique, server-global),
 * while a task can only get the per-player line.
 */
package net.jalvoto.perplayerquests.mixin.client;

import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestButton;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.client.gui.quests.TaskButton;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.task.Task;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.jalvoto.perplayerquests.api.IPerPlayerObject;
import net.jalvoto.perplayerquests.api.IServerGlobalQuest;
import net.jalvoto.perplayerquests.api.IUniqueQuest;
import net.jalvoto.perplayerquests.mixin.client.accessor.QuestScreenAccessor;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds labels in EditMode tooltips for per-player, unique and server-global quests/tasks.
 */
public class EditModeTooltipMixin {

    @Mixin(value = QuestButton.class, remap = false)
    public abstract static class OnQuest {

        @Shadow @Final private QuestScreen questScreen;
        @Shadow @Final private Quest quest;

        @Inject(method = "addMouseOverText(Ldev/ftb/mods/ftblibrary/util/TooltipList;)V", at = @At("TAIL"), remap = false)
        private void ppq$addEditModeLabel(TooltipList list, CallbackInfo ci) {
            // The null check must come before the accessor cast below. Returning early leaves the
            // tooltip exactly as the button built it.
            if (questScreen == null) return;
            // This gate limits the labels to edit mode. Players who cannot edit see no change.
            if (!((QuestScreenAccessor)questScreen).ppq$getFile().canEdit()) return;

            // Each flag needs both the interface and its method returning true. A quest that does
            // not implement an interface counts as false for it.
            boolean perPlayer = (quest instanceof IPerPlayerObject o && o.mqt$isPerPlayer());
            boolean unique   = (quest instanceof IUniqueQuest u && u.mqt$isUniqueGlobal());
            boolean global   = (quest instanceof IServerGlobalQuest g && g.ppq$isServerGlobal());

            // The flags are independent, so a quest marked all three ways gets three lines, always
            // in this order.
            if (perPlayer) {
                // Quests reuse the per_player_task key, so quest and task buttons show the same
                // per-player label.
                list.add(class_2561.method_43471("perplayerquests.edit.per_player_task")
                        .method_27695(class_124.field_1076, class_124.field_1056));
            }
            if (unique) {
                list.add(class_2561.method_43471("perplayerquests.edit.unique_quest")
                        .method_27695(class_124.field_1076, class_124.field_1056));
            }
            if (global) {
                list.add(class_2561.method_43471("perplayerquests.edit.server_global_quest")
                        .method_27695(class_124.field_1076, class_124.field_1056));
            }
        }
    }

    @Mixin(value = TaskButton.class, remap = false)
    public abstract static class OnTask {

        @Shadow @Final private QuestScreen questScreen;
        @Shadow @Final Task task;

        @Inject(method = "addMouseOverText(Ldev/ftb/mods/ftblibrary/util/TooltipList;)V", at = @At("TAIL"), remap = false)
        private void ppq$addEditModeLabel(TooltipList list, CallbackInfo ci) {
            if (questScreen == null) return;
            if (!((QuestScreenAccessor)questScreen).ppq$getFile().canEdit()) return;

            // Tasks are only checked for per-player. Unique and server-global flags are
            // quest-level and are not looked at here.
            if (task instanceof IPerPlayerObject o && o.mqt$isPerPlayer()) {
                list.add(class_2561.method_43471("perplayerquests.edit.per_player_task")
                        .method_27695(class_124.field_1076, class_124.field_1056));
            }
        }
    }
}
