/*
 * Adds unique-quest settings to every quest: a global-unique flag, lock mode, view mode, claim
 * announcement, claimant display and inheritance mode, all exposed through the IUniqueQuest
 * accessors. The settings follow the quest's existing data paths. They are appended to saved NBT
 * after the quest's own fields and read back after its own read. They are sent and received over
 * the network buffer. They are also offered as a subgroup in the client edit screen. Enum getters
 * and setters swap null for the same defaults the fields start with.
 */
package net.jalvoto.perplayerquests.mixin;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.NameMap;
import dev.ftb.mods.ftbquests.quest.Quest;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.class_9129;
import net.jalvoto.perplayerquests.api.IPerPlayerObject;
import net.jalvoto.perplayerquests.api.IUniqueQuest;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Quest.class, remap = false)
public abstract class UniqueQuestExtension implements IUniqueQuest {
	/**
	 * These initial values are what a quest has before any read; readData assigns every field
	 * again, so a loaded quest without these keys ends up with the same defaults.
	 */
	@Unique
	private boolean mqt$uniqueGlobal = false;
	@Unique
	private IUniqueQuest.UniqueLock mqt$uniqueLock = IUniqueQuest.UniqueLock.ON_COMPLETE;
	@Unique
	private IUniqueQuest.UniqueView mqt$uniqueView = IUniqueQuest.UniqueView.MARKED_CLAIMED;
	@Unique
	private boolean mqt$announceClaim = false;
	@Unique
	private IUniqueQuest.ClaimantDisplay mqt$claimantDisplay = IUniqueQuest.ClaimantDisplay.NAME;
	@Unique
	private IUniqueQuest.UniqueInherit mqt$uniqueInherit = IUniqueQuest.UniqueInherit.NONE;

	@Override
	public boolean mqt$isUniqueGlobal() { return mqt$uniqueGlobal; }
	@Override
	public void mqt$setUniqueGlobal(boolean v) { this.mqt$uniqueGlobal = v; }
	@Override
	public IUniqueQuest.UniqueInherit mqt$getUniqueInherit() { return mqt$uniqueInherit == null ? IUniqueQuest.UniqueInherit.NONE : mqt$uniqueInherit; }
	@Override
	public void mqt$setUniqueInherit(IUniqueQuest.UniqueInherit mode) { this.mqt$uniqueInherit = (mode == null ? IUniqueQuest.UniqueInherit.NONE : mode); }
	@Override
	public IUniqueQuest.UniqueLock mqt$getUniqueLock() { return mqt$uniqueLock == null ? IUniqueQuest.UniqueLock.ON_COMPLETE : mqt$uniqueLock; }
	@Override
	public void mqt$setUniqueLock(IUniqueQuest.UniqueLock v) { this.mqt$uniqueLock = (v == null ? IUniqueQuest.UniqueLock.ON_COMPLETE : v); }
	@Override
	public IUniqueQuest.UniqueView mqt$getUniqueView() { return mqt$uniqueView == null ? IUniqueQuest.UniqueView.MARKED_CLAIMED : mqt$uniqueView; }
	@Override
	public void mqt$setUniqueView(IUniqueQuest.UniqueView v) { this.mqt$uniqueView = (v == null ? IUniqueQuest.UniqueView.MARKED_CLAIMED : v); }
	@Override
	public boolean mqt$announceClaim() { return mqt$announceClaim; }
	@Override
	public void mqt$setAnnounceClaim(boolean v) { this.mqt$announceClaim = v; }
	@Override
	public IUniqueQuest.ClaimantDisplay mqt$getClaimantDisplay() { return mqt$claimantDisplay == null ? IUniqueQuest.ClaimantDisplay.NAME : mqt$claimantDisplay; }
	@Override
	public void mqt$setClaimantDisplay(IUniqueQuest.ClaimantDisplay v) { this.mqt$claimantDisplay = (v == null ? IUniqueQuest.ClaimantDisplay.NAME : v); }

	/**
	 * Lock, view, announce and claimant display are written only while the quest is globally
	 * unique, and announce and display only when they differ from their defaults. Inherit is
	 * written whenever it is not NONE, regardless of the unique flag. Example: a unique quest with
	 * default settings gains just mqt_unique_global, mqt_unique_lock=ON_COMPLETE and
	 * mqt_unique_view=MARKED_CLAIMED.
	 */
	@Inject(method = "writeData(Lnet/minecraft/class_2487;Lnet/minecraft/class_7225$class_7874;)V", at = @At("TAIL"), remap = false)
	private void mqt$writeUnique(class_2487 nbt, class_7225.class_7874 provider, CallbackInfo ci) {
		if (mqt$uniqueGlobal) {
			nbt.method_10556("mqt_unique_global", true);
			nbt.method_10582("mqt_unique_lock", mqt$getUniqueLock().name());
			nbt.method_10582("mqt_unique_view", mqt$getUniqueView().name());
			if (mqt$announceClaim) nbt.method_10556("mqt_unique_announce", true);
			if (mqt$getClaimantDisplay() != IUniqueQuest.ClaimantDisplay.NAME) {
				nbt.method_10582("mqt_unique_claimant_display", mqt$getClaimantDisplay().name());
			}
		}
		if (mqt$getUniqueInherit() != IUniqueQuest.UniqueInherit.NONE) {
			nbt.method_10582("mqt_unique_inherit", mqt$getUniqueInherit().name());
		}
	}

	/**
	 * Every field is assigned on each read, so no value lingers from an earlier state; keys the
	 * write side omitted load as their defaults.
	 */
	@Inject(method = "readData(Lnet/minecraft/class_2487;Lnet/minecraft/class_7225$class_7874;)V", at = @At("TAIL"), remap = false)
	private void mqt$readUnique(class_2487 nbt, class_7225.class_7874 provider, CallbackInfo ci) {
		this.mqt$uniqueGlobal = nbt.method_10577("mqt_unique_global");
		// valueOf throws on a stored name that matches no constant; the catch restores the
		// default, so an unrecognised name loads as the default instead of failing the quest read.
		try { this.mqt$uniqueLock = nbt.method_10545("mqt_unique_lock") ? IUniqueQuest.UniqueLock.valueOf(nbt.method_10558("mqt_unique_lock")) : IUniqueQuest.UniqueLock.ON_COMPLETE; } catch (Throwable ignored) { this.mqt$uniqueLock = IUniqueQuest.UniqueLock.ON_COMPLETE; }
		try { this.mqt$uniqueView = nbt.method_10545("mqt_unique_view") ? IUniqueQuest.UniqueView.valueOf(nbt.method_10558("mqt_unique_view")) : IUniqueQuest.UniqueView.MARKED_CLAIMED; } catch (Throwable ignored) { this.mqt$uniqueView = IUniqueQuest.UniqueView.MARKED_CLAIMED; }
		this.mqt$announceClaim = nbt.method_10577("mqt_unique_announce");
		try { this.mqt$claimantDisplay = nbt.method_10545("mqt_unique_claimant_display") ? IUniqueQuest.ClaimantDisplay.valueOf(nbt.method_10558("mqt_unique_claimant_display")) : IUniqueQuest.ClaimantDisplay.NAME; } catch (Throwable ignored) { this.mqt$claimantDisplay = IUniqueQuest.ClaimantDisplay.NAME; }
		try { this.mqt$uniqueInherit = nbt.method_10545("mqt_unique_inherit") ? IUniqueQuest.UniqueInherit.valueOf(nbt.method_10558("mqt_unique_inherit")) : IUniqueQuest.UniqueInherit.NONE; } catch (Throwable ignored) { this.mqt$uniqueInherit = IUniqueQuest.UniqueInherit.NONE; }
	}

	/**
	 * Unlike the NBT path, every field is always sent, in a fixed order that readNetData must
	 * mirror exactly; changing the order or count on one side misreads every value after it.
	 */
	@Inject(method = "writeNetData(Lnet/minecraft/class_9129;)V", at = @At("TAIL"), remap = false)
	private void mqt$writeNetUnique(class_9129 buffer, CallbackInfo ci) {
		buffer.method_52964(mqt$uniqueGlobal);
		buffer.method_10817(mqt$getUniqueLock());
		buffer.method_10817(mqt$getUniqueView());
		buffer.method_52964(mqt$announceClaim);
		buffer.method_10817(mqt$getClaimantDisplay());
		buffer.method_10817(mqt$getUniqueInherit());
	}

	@Inject(method = "readNetData(Lnet/minecraft/class_9129;)V", at = @At("TAIL"), remap = false)
	private void mqt$readNetUnique(class_9129 buffer, CallbackInfo ci) {
		// Reads in the same order writeNetData sends: boolean, lock, view, boolean, claimant
		// display, inherit.
		this.mqt$uniqueGlobal = buffer.readBoolean();
		this.mqt$uniqueLock = buffer.method_10818(IUniqueQuest.UniqueLock.class);
		this.mqt$uniqueView = buffer.method_10818(IUniqueQuest.UniqueView.class);
		this.mqt$announceClaim = buffer.readBoolean();
		this.mqt$claimantDisplay = buffer.method_10818(IUniqueQuest.ClaimantDisplay.class);
		this.mqt$uniqueInherit = buffer.method_10818(IUniqueQuest.UniqueInherit.class);
	}

	/**
	 * Client-only because it builds entries for the quest edit screen; each callback stores the
	 * chosen value straight into the matching field.
	 */
	@Environment(EnvType.CLIENT)
	@Inject(method = "fillConfigGroup(Ldev/ftb/mods/ftblibrary/config/ConfigGroup;)V", at = @At("TAIL"), remap = false)
	private void mqt$addUniqueConfig(ConfigGroup config, CallbackInfo ci) {
		ConfigGroup group = config.getOrCreateSubgroup("mqt_unique").setNameKey("perplayerquests.config.group.unique");
		// Turning Unique off leaves the per-player setting as it was; only turning it on changes
		// per-player.
		group.addBool("global", mqt$uniqueGlobal, v -> {
			mqt$uniqueGlobal = v;
			// When enabling Unique, auto-enable Per-Player on this quest
			if (v && (Object)this instanceof IPerPlayerObject ppo) {
				ppo.mqt$setPerPlayer(true);
			}
		}, false)
		.setNameKey("perplayerquests.unique.global");
		// Each name map is built with the same default that the matching getter falls back to, so
		// the edit screen and loading agree on a quest's default.
		NameMap<IUniqueQuest.UniqueLock> LOCKS = NameMap.of(IUniqueQuest.UniqueLock.ON_COMPLETE, IUniqueQuest.UniqueLock.values()).create();
		group.addEnum("lock", mqt$getUniqueLock(), v -> mqt$uniqueLock = v, LOCKS)
			.setNameKey("perplayerquests.unique.lock");
		NameMap<IUniqueQuest.UniqueView> VIEWS = NameMap.of(IUniqueQuest.UniqueView.MARKED_CLAIMED, IUniqueQuest.UniqueView.values()).create();
		group.addEnum("view", mqt$getUniqueView(), v -> mqt$uniqueView = v, VIEWS)
			.setNameKey("perplayerquests.unique.view");
		group.addBool("announce", mqt$announceClaim, v -> mqt$announceClaim = v, false)
			.setNameKey("perplayerquests.unique.announce");
		NameMap<IUniqueQuest.ClaimantDisplay> DISPLAYS = NameMap.of(IUniqueQuest.ClaimantDisplay.NAME, IUniqueQuest.ClaimantDisplay.values()).create();
		group.addEnum("claimant_display", mqt$getClaimantDisplay(), v -> mqt$claimantDisplay = v, DISPLAYS)
			.setNameKey("perplayerquests.unique.claimant_display");
		NameMap<IUniqueQuest.UniqueInherit> INHERITS = NameMap.of(IUniqueQuest.UniqueInherit.NONE, IUniqueQuest.UniqueInherit.values()).create();
		group.addEnum("inherit", mqt$getUniqueInherit(), v -> mqt$uniqueInherit = v, INHERITS)
			.setNameKey("perplayerquests.unique.inherit");
	}
}
