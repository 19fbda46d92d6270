/*
 * Gives each quest four extra settings, held in fields added to Quest: an own per-player flag, a
 * collapse mode, a roster-tooltip flag and an exclusivity scope. Quest's save, load, network
 * write, network read and config-GUI methods each get a tail hook that handles these fields after
 * the normal work. Getters turn a null field into its default (ANY or TEAM). This matters because
 * the network reader and the GUI callbacks assign the fields directly rather than through the
 * setters. The network writer and reader must handle the four values in the same order.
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

/**
 * Adds "per-player" plus the collapse/roster presentation flags — and an
 * EXCLUSIVITY SCOPE — to quests.
 *
 * <p>The flags are saved to NBT, synced over the network and editable in the
 * quest config GUI.
 */
@Mixin(value = Quest.class, remap = false)
public abstract class PerPlayerQuestExtension implements IPerPlayerObject {

    /**
     * Holds the own flag only; mqt$isPerPlayer also reports true for unique-global quests even
     * when this is false.
     */
    @Unique private boolean mqt$perPlayer = false;
    @Unique private IPerPlayerObject.Collapse mqt$collapse = IPerPlayerObject.Collapse.ANY;
    @Unique private boolean mqt$showRosterTooltip = false;
    @Unique private ExclusivityScope mqt$exclusivityScope = ExclusivityScope.TEAM;

    @Override
    public boolean mqt$isPerPlayer() {
        if (mqt$perPlayer) return true;
        // A unique-global quest counts as per-player whatever the own flag says, so
        // mqt$setPerPlayer(false) cannot turn it off.
        return this instanceof IUniqueQuest u && u.mqt$isUniqueGlobal();
    }

    @Override
    public void mqt$setPerPlayer(boolean perPlayer) {
        mqt$perPlayer = perPlayer;
    }

    @Override
    public IPerPlayerObject.Collapse mqt$getCollapse() {
        // The getter falls back to ANY as well as the setter, since the network reader and the GUI
        // callback write the field without the setter's null check.
        return mqt$collapse == null ? IPerPlayerObject.Collapse.ANY : mqt$collapse;
    }

    @Override
    public void mqt$setCollapse(IPerPlayerObject.Collapse collapse) {
        mqt$collapse = collapse == null ? IPerPlayerObject.Collapse.ANY : collapse;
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
    public ExclusivityScope mqt$getExclusivityScope() {
        return mqt$exclusivityScope == null ? ExclusivityScope.TEAM : mqt$exclusivityScope;
    }

    @Override
    public void mqt$setExclusivityScope(ExclusivityScope scope) {
        mqt$exclusivityScope = scope == null ? ExclusivityScope.TEAM : scope;
    }

    @Inject(method = "writeData(Lnet/minecraft/class_2487;Lnet/minecraft/class_7225$class_7874;)V", at = @At("TAIL"), remap = false)
    private void mqt$writePerPlayer(class_2487 nbt, class_7225.class_7874 provider, CallbackInfo ci) {
        // Only persist the flags when per-player is enabled, through the own flag or unique-global;
        // the own flag is written as it is, so unique-global alone reads back without it.
        if (mqt$isPerPlayer()) {
            nbt.method_10556("mqt_per_player", mqt$perPlayer);
            // Enums are stored by constant name, and readData maps them back with valueOf.
            nbt.method_10582("mqt_collapse", mqt$getCollapse().name());
            nbt.method_10556("mqt_show_roster_tooltip", mqt$showRosterTooltip);
            nbt.method_10582("mqt_exclusivity_scope", mqt$getExclusivityScope().name());
        }
    }

    @Inject(method = "readData(Lnet/minecraft/class_2487;Lnet/minecraft/class_7225$class_7874;)V", at = @At("TAIL"), remap = false)
    private void mqt$readPerPlayer(class_2487 nbt, class_7225.class_7874 provider, CallbackInfo ci) {
        mqt$perPlayer = nbt.method_10577("mqt_per_player");
        // Per-player quests default to ALL when no collapse tag is stored,
        // other quests to ANY.
        var missingTagFallback = mqt$perPlayer
                ? IPerPlayerObject.Collapse.ALL
                : IPerPlayerObject.Collapse.ANY;
        try {
            // valueOf throws on a name that matches no constant; for example, a stored "FOO" on a
            // per-player quest ends up as ALL through the catch.
            mqt$collapse = nbt.method_10545("mqt_collapse")
                ? IPerPlayerObject.Collapse.valueOf(nbt.method_10558("mqt_collapse"))
                : missingTagFallback;
        } catch (Throwable ignored) {
            mqt$collapse = missingTagFallback;
        }
        // Checking for the tag first keeps the flag false when it was never written, for example
        // on a quest saved while not per-player.
        mqt$showRosterTooltip = nbt.method_10545("mqt_show_roster_tooltip")
            && nbt.method_10577("mqt_show_roster_tooltip");
        try {
            // The scope falls back to TEAM both when the tag is absent and when its name matches
            // no constant.
            mqt$exclusivityScope = nbt.method_10545("mqt_exclusivity_scope")
                ? ExclusivityScope.valueOf(nbt.method_10558("mqt_exclusivity_scope"))
                : ExclusivityScope.TEAM;
        } catch (Throwable ignored) {
            mqt$exclusivityScope = ExclusivityScope.TEAM;
        }
    }

    @Inject(method = "writeNetData(Lnet/minecraft/class_9129;)V", at = @At("TAIL"), remap = false)
    private void mqt$writeNetPerPlayer(class_9129 buffer, CallbackInfo ci) {
        // Unlike writeData, the network form is always sent. The order (own flag, collapse, roster
        // flag, scope) must match mqt$readNetPerPlayer exactly, or every later field is read from
        // the wrong bytes.
        buffer.method_52964(mqt$perPlayer);
        buffer.method_10817(mqt$getCollapse());
        buffer.method_52964(mqt$showRosterTooltip);
        buffer.method_10817(mqt$getExclusivityScope());
    }

    @Inject(method = "readNetData(Lnet/minecraft/class_9129;)V", at = @At("TAIL"), remap = false)
    private void mqt$readNetPerPlayer(class_9129 buffer, CallbackInfo ci) {
        // Fields are assigned directly here, bypassing the setters' null checks; the getters
        // supply the defaults instead.
        mqt$perPlayer = buffer.readBoolean();
        mqt$collapse = buffer.method_10818(IPerPlayerObject.Collapse.class);
        mqt$showRosterTooltip = buffer.readBoolean();
        mqt$exclusivityScope = buffer.method_10818(ExclusivityScope.class);
    }

    @Inject(method = "fillConfigGroup(Ldev/ftb/mods/ftblibrary/config/ConfigGroup;)V", at = @At("TAIL"), remap = false)
    @Environment(EnvType.CLIENT)
    private void mqt$addPerPlayerConfig(ConfigGroup config, CallbackInfo ci) {
        // Each setting starts from the current field value, and its callback writes the field
        // directly rather than going through a setter.
        ConfigGroup group = config.getOrCreateSubgroup("mqt_per_player")
            .setNameKey("perplayerquests.config.group.per_player");
        group.addBool("enabled", mqt$perPlayer, v -> mqt$perPlayer = v, false)
            .setNameKey("perplayerquests.per_player.quest");
        // The map is built on each call, and ANY is its default entry, matching the getter's
        // fallback.
        NameMap<IPerPlayerObject.Collapse> COLLAPSE = NameMap.of(IPerPlayerObject.Collapse.ANY,
            IPerPlayerObject.Collapse.values()).create();
        group.addEnum("collapse", mqt$getCollapse(), v -> mqt$collapse = v, COLLAPSE)
            .setNameKey("perplayerquests.per_player.collapse");
        group.addBool("show_roster_tooltip", mqt$showRosterTooltip, v -> mqt$showRosterTooltip = v, false)
            .setNameKey("perplayerquests.per_player.show_roster_tooltip");
        // TEAM is the default entry, matching the fallback used by the getter and readData.
        NameMap<ExclusivityScope> EXCLUSIVITY = NameMap.of(ExclusivityScope.TEAM,
            ExclusivityScope.values()).create();
        group.addEnum("exclusivity_scope", mqt$getExclusivityScope(), v -> mqt$exclusivityScope = v, EXCLUSIVITY)
            .setNameKey("perplayerquests.per_player.exclusivity_scope");
    }
}
