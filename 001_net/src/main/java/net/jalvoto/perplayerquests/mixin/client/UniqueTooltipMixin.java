/*
 * Adds a claim-status line to quest tooltips for unique quests, whether flagged directly or
 * through UniqueInheritance.inherits. An unclaimed quest gets a hint chosen by its lock mode. A
 * quest that is claimed but not claimed by another player gets a claimed-by-you line. A quest
 * claimed by another player gets no line. Direct quests read claim state from
 * UniqueClaimClientCache by id, and inherited ones from ClientClaimView.
 */
package net.jalvoto.perplayerquests.mixin.client;

import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestButton;
import dev.ftb.mods.ftbquests.quest.Quest;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.jalvoto.perplayerquests.api.IUniqueQuest;
import net.jalvoto.perplayerquests.progression.ClientClaimView;
import net.jalvoto.perplayerquests.progression.UniqueClaimClientCache;
import net.jalvoto.perplayerquests.progression.UniqueInheritance;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = QuestButton.class, remap = false)
public class UniqueTooltipMixin {

    @Shadow @Final private Quest quest;

    @Inject(method = "addMouseOverText(Ldev/ftb/mods/ftblibrary/util/TooltipList;)V", at = @At("TAIL"), remap = false)
    private void ppq$addUniqueClaimTooltip(TooltipList list, CallbackInfo ci) {
        try {
            boolean direct = (quest instanceof IUniqueQuest iu && iu.mqt$isUniqueGlobal());
            boolean inherited = UniqueInheritance.inherits(quest);
            // A quest that is neither direct nor inherited gets no unique line at all.
            if (!direct && !inherited) return;

            // Direct takes priority. A quest that is both direct and inherited is looked up in the
            // cache by its id.
            boolean claimed = direct
                    ? UniqueClaimClientCache.isClaimed(quest.id)
                    : ClientClaimView.isClaimed(quest);
            // This is asked of ClientClaimView for both kinds of quest, independent of which
            // source decided claimed.
            boolean lockedForMe = ClientClaimView.isClaimedByOther(quest);

            if (!claimed) {
                // Any lock other than ON_START selects the on-complete message.
                boolean onStart = ((IUniqueQuest)quest).mqt$getUniqueLock() == IUniqueQuest.UniqueLock.ON_START;
                var msg = onStart
                        ? "perplayerquests.unique.unclaimed_on_start"
                        : "perplayerquests.unique.unclaimed_on_complete";
                list.add(class_2561.method_43471(msg)
                        .method_27695(class_124.field_1075, class_124.field_1056));
            } else {
                // A claim held by another player adds nothing. Only a claim not held by another
                // player yields claimed_by_you.
                if (!lockedForMe) {
                    list.add(class_2561.method_43471("perplayerquests.unique.claimed_by_you")
                            .method_27692(class_124.field_1065));
                }
            }
        } catch (Exception ignored) {}
    }
}
