/*
 * Makes Quest.isVisible return false for a viewer when the quest is globally unique, its view mode
 * is HIDDEN_FOR_OTHERS, and UniqueVisibility reports that quest id hidden for that viewer's team
 * data. In every other case the hook returns without effect and the original visibility check
 * runs.
 */
package net.jalvoto.perplayerquests.mixin;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;

import net.jalvoto.perplayerquests.api.IUniqueQuest;
import net.jalvoto.perplayerquests.progression.UniqueVisibility;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Quest.class, remap = false)
public abstract class UniqueQuestVisibilityMixin {
	@Inject(method = "isVisible(Ldev/ftb/mods/ftbquests/quest/TeamData;)Z", at = @At("HEAD"), cancellable = true, remap = false)
	private void mqt$hideClaimedUnique(TeamData data, CallbackInfoReturnable<Boolean> cir) {
		Object self = this;
		if (!(self instanceof IUniqueQuest u)) return;
		if (!u.mqt$isUniqueGlobal()) return;
		if (u.mqt$getUniqueView() != IUniqueQuest.UniqueView.HIDDEN_FOR_OTHERS) return;
		// The id is read through a cast via Object because the mixin class is not a Quest subtype
		// at compile time.
		long id = ((Quest)(Object)this).id;
		if (UniqueVisibility.isHiddenForViewer(data, id)) cir.setReturnValue(false);
	}
}
