/*
 * Extends the context menu that QuestScreen builds for a quest object by appending admin entries
 * from PerPlayerAdminMenu after the existing items. Which entries appear depends on the object:
 * per-player objects of any type, chapters, and quests that are unique or server-global when the
 * local player passes the isOp check. Every added group starts with its own separator. The checks
 * are independent, so one object can receive several groups.
 */
package net.jalvoto.perplayerquests.mixin.client;

import dev.ftb.mods.ftblibrary.ui.ContextMenuItem;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Movable;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;

import java.util.List;

import net.minecraft.class_310;
import net.jalvoto.perplayerquests.api.IPerPlayerObject;
import net.jalvoto.perplayerquests.api.IServerGlobalQuest;
import net.jalvoto.perplayerquests.api.IUniqueQuest;
import net.jalvoto.perplayerquests.client.PerPlayerAdminMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = QuestScreen.class, remap = false)
public abstract class QuestScreenMenuMixin {

    @Inject(
            method = "addObjectMenuItems(Ljava/util/List;Ljava/lang/Runnable;Ldev/ftb/mods/ftbquests/quest/QuestObjectBase;Ldev/ftb/mods/ftbquests/quest/Movable;)V",
            at = @At("TAIL"),
            remap = false
    )
    private void mqt$addPerPlayerMenu(List<ContextMenuItem> contextMenu,
                                      Runnable gui,
                                      QuestObjectBase object,
                                      Movable deletionFocus,
                                      CallbackInfo ci) {
        // The helper works on any QuestObjectBase, so quests, tasks and chapters all qualify if
        // they are marked per-player.
        if (mqt$isPerPlayer(object)) {
            contextMenu.add(ContextMenuItem.SEPARATOR);
            contextMenu.add(PerPlayerAdminMenu.entry(object));
        }
        // A chapter's menu opens the picker for the chapter and for the whole file.
        if (object instanceof Chapter) {
            // The chapter group is one separator followed by two entries: the chapter's own entry,
            // then the reset-all entry.
            contextMenu.add(ContextMenuItem.SEPARATOR);
            contextMenu.add(PerPlayerAdminMenu.chapterEntry(object));
            contextMenu.add(PerPlayerAdminMenu.resetAllEntry());
        }

        var mc = class_310.method_1551();
        // isOp is false whenever field_1724 is null. In that case no release or reset entries are
        // offered.
        boolean isOp = mc.field_1724 != null && mc.field_1724.method_5687(2);
        // Only quests reach the unique and server-global checks. Chapters and tasks never get
        // these entries, even for an op.
        if (isOp && object instanceof Quest q) {
            if (q instanceof IUniqueQuest
                    u && u.mqt$isUniqueGlobal()) {
                contextMenu.add(ContextMenuItem.SEPARATOR);
                contextMenu.add(
                        PerPlayerAdminMenu.releaseUniqueEntry(object)
                );
            }
            // A quest that is both unique and server-global gets two separate groups, each with
            // its own separator.
            if (q instanceof IServerGlobalQuest
                    g && g.ppq$isServerGlobal()) {
                contextMenu.add(ContextMenuItem.SEPARATOR);
                contextMenu.add(
                        PerPlayerAdminMenu.resetGlobalEntry(
                                object
                        )
                );
            }
        }
    }

    @Unique
    private static boolean mqt$isPerPlayer(QuestObjectBase object) {
        return object instanceof IPerPlayerObject ppo && ppo.mqt$isPerPlayer();
    }
}
