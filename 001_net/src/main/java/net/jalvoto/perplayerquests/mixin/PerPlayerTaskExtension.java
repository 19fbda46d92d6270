/*
 * Gives each task a per-player mode and a roster-tooltip flag, held in fields added to Task. With
 * mode INHERIT the task asks its quest whether it is per-player, while FORCE_ON and FORCE_OFF
 * override the quest either way. Tail hooks on the task's save, load, network and config-GUI
 * methods carry both fields. The network writer and reader must keep the same order: mode, then
 * flag.
 */
package net.jalvoto.perplayerquests.mixin;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.NameMap;
import dev.ftb.mods.ftbquests.quest.task.Task;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.class_9129;
import net.jalvoto.perplayerquests.api.IPerPlayerObject;
import net.jalvoto.perplayerquests.api.PerPlayerMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds a tri-state per-player mode to every {@link Task}: {@link PerPlayerMode#INHERIT}
 * (follow the quest), {@link PerPlayerMode#FORCE_ON}, or {@link PerPlayerMode#FORCE_OFF}.
 */
@Mixin(value = Task.class, remap = false)
public abstract class PerPlayerTaskExtension implements IPerPlayerObject {

    /**
     * Read through mqt$mode(), which turns null into INHERIT, because the network reader and the
     * GUI callback assign this field without a null check.
     */
    @Unique private PerPlayerMode mqt$mode = PerPlayerMode.INHERIT;
    @Unique private boolean mqt$showRosterTooltip = false;

    @Unique
    private PerPlayerMode mqt$mode() {
        return mqt$mode == null ? PerPlayerMode.INHERIT : mqt$mode;
    }

    @Override
    public boolean mqt$showRosterTooltip() {
        return mqt$showRosterTooltip;
    }

    @Override
    public void mqt$setShowRosterTooltip(boolean show) {
        mqt$showRosterTooltip = show;
    }

    @Override
    public boolean mqt$isPerPlayer() {
        // For example, a FORCE_OFF task inside a per-player quest is not per-player. An INHERIT
        // task whose quest is not an IPerPlayerObject is not per-player either.
        return switch (mqt$mode()) {
            case FORCE_ON -> true;
            case FORCE_OFF -> false;
            default -> {
                // The cast goes through Object because the mixin class is not a Task subtype at
                // compile time.
                Task self = (Task) (Object) this;
                yield self.getQuest() instanceof IPerPlayerObject q && q.mqt$isPerPlayer();
            }
        };
    }

    @Override
    public void mqt$setPerPlayer(boolean perPlayer) {
        // This always picks an explicit mode, so it never restores INHERIT; only readData, the
        // network read or the GUI can set INHERIT again.
        mqt$mode = perPlayer ? PerPlayerMode.FORCE_ON : PerPlayerMode.FORCE_OFF;
    }

    @Inject(method = "writeData(Lnet/minecraft/class_2487;Lnet/minecraft/class_7225$class_7874;)V", at = @At("TAIL"), remap = false)
    private void mqt$writePerPlayer(class_2487 nbt, class_7225.class_7874 provider, CallbackInfo ci) {
        // Only non-default values are written, so a task left at INHERIT with the tooltip off
        // gains no tags, and readData restores those defaults when the tags are absent.
        if (mqt$mode() != PerPlayerMode.INHERIT) nbt.method_10582("mqt_per_player_mode", mqt$mode().name());
        if (mqt$showRosterTooltip) nbt.method_10556("mqt_show_roster_tooltip", true);
    }

    @Inject(method = "readData(Lnet/minecraft/class_2487;Lnet/minecraft/class_7225$class_7874;)V", at = @At("TAIL"), remap = false)
    private void mqt$readPerPlayer(class_2487 nbt, class_7225.class_7874 provider, CallbackInfo ci) {
        // A set boolean "mqt_per_player" tag forces the mode on.
        if (nbt.method_10545("mqt_per_player") && nbt.method_10577("mqt_per_player")) {
            // A true boolean tag wins over mqt_per_player_mode, so a task holding both loads as
            // FORCE_ON whatever the mode tag says.
            mqt$mode = PerPlayerMode.FORCE_ON;
        } else {
            try {
                // An unknown mode name makes valueOf throw, and the catch below falls back to
                // INHERIT.
                mqt$mode = nbt.method_10545("mqt_per_player_mode")
                    ? PerPlayerMode.valueOf(nbt.method_10558("mqt_per_player_mode"))
                    : PerPlayerMode.INHERIT;
            } catch (Throwable ignored) {
                mqt$mode = PerPlayerMode.INHERIT;
            }
        }
        mqt$showRosterTooltip = nbt.method_10545("mqt_show_roster_tooltip")
            && nbt.method_10577("mqt_show_roster_tooltip");
    }

    @Inject(method = "writeNetData(Lnet/minecraft/class_9129;)V", at = @At("TAIL"), remap = false)
    private void mqt$writeNetPerPlayer(class_9129 buffer, CallbackInfo ci) {
        // The mode is sent every time, INHERIT included, and goes before the flag to match the
        // read order in mqt$readNetPerPlayer.
        buffer.method_10817(mqt$mode());
        buffer.method_52964(mqt$showRosterTooltip);
    }

    @Inject(method = "readNetData(Lnet/minecraft/class_9129;)V", at = @At("TAIL"), remap = false)
    private void mqt$readNetPerPlayer(class_9129 buffer, CallbackInfo ci) {
        mqt$mode = buffer.method_10818(PerPlayerMode.class);
        mqt$showRosterTooltip = buffer.readBoolean();
    }

    @Inject(method = "fillConfigGroup(Ldev/ftb/mods/ftblibrary/config/ConfigGroup;)V", at = @At("TAIL"), remap = false)
    @Environment(EnvType.CLIENT)
    private void mqt$addPerPlayerConfig(ConfigGroup config, CallbackInfo ci) {
        ConfigGroup group = config.getOrCreateSubgroup("mqt_per_player")
            .setNameKey("perplayerquests.config.group.per_player");
        // INHERIT is the default entry, matching the null fallback of mqt$mode().
        NameMap<PerPlayerMode> MODES = NameMap.of(PerPlayerMode.INHERIT,
            PerPlayerMode.values()).create();
        group.addEnum("mode", mqt$mode(), v -> mqt$mode = v, MODES)
            .setNameKey("perplayerquests.per_player.task_mode");
        group.addBool("show_roster_tooltip", mqt$showRosterTooltip, v -> mqt$showRosterTooltip = v, false)
            .setNameKey("perplayerquests.per_player.show_roster_tooltip");
    }
}
