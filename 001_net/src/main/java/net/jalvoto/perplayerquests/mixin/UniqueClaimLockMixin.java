/*
 * Overrides two quest-start checks on team data so that a unique quest whose claim lock applies to
 * this viewer cannot be started. canStartTasks returns false when the claim lock applies.
 * getCannotStartReason reports the claim-lock reason first and the per-player collapse reason
 * second. When neither gives a reason, the original methods run unchanged.
 */
package net.jalvoto.perplayerquests.mixin;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;

import net.minecraft.class_2561;
import net.jalvoto.perplayerquests.progression.PerPlayerCollapseLock;
import net.jalvoto.perplayerquests.progression.UniqueClaimLock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TeamData.class, remap = false)
public abstract class UniqueClaimLockMixin {
	@Inject(method = "canStartTasks(Ldev/ftb/mods/ftbquests/quest/Quest;)Z", at = @At("HEAD"), cancellable = true, remap = false)
	private void ppq$lockClaimedUnique(Quest quest, CallbackInfoReturnable<Boolean> cir) {
		// The cast goes through Object because the mixin class is not a TeamData subtype at
		// compile time, though at runtime it is merged into one.
		TeamData self = (TeamData)(Object)this;
		// Setting a return value at HEAD cancels the original check entirely; when the quest is
		// not locked, the hook does nothing and the original result stands.
		if (UniqueClaimLock.isLockedForViewer(self, quest)) cir.setReturnValue(false);
	}

	@Inject(method = "getCannotStartReason(Ldev/ftb/mods/ftbquests/quest/Quest;)Lnet/minecraft/class_2561;", at = @At("HEAD"), cancellable = true, remap = false)
	private void ppq$claimLockReason(Quest quest, CallbackInfoReturnable<class_2561> cir) {
		TeamData self = (TeamData)(Object)this;
		class_2561 reason = UniqueClaimLock.reasonForViewer(self, quest);
		if (reason != null) {
			cir.setReturnValue(reason);
			return;
		}
		// Fall back to the per-player collapse lock reason
		class_2561 collapseReason = PerPlayerCollapseLock.reasonForViewer(self, quest);
		if (collapseReason != null) cir.setReturnValue(collapseReason);
	}
}
