/*
 * Adds a server-global boolean to every Quest and carries it through the quest's save, load and
 * network sync and its config screen. In NBT it is written under ppq_server_global only when true,
 * so a quest saved while the flag is off carries no key for it. On the network it is always
 * written as one boolean after the quest's own data, and readNetData reads it back at that same
 * point. The config subgroup edits the field directly through its setter callback.
 */
package net.jalvoto.perplayerquests.mixin;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.Quest;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.class_9129;
import net.jalvoto.perplayerquests.api.IServerGlobalQuest;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Quest.class, remap = false)
public abstract class ServerGlobalQuestExtension implements IServerGlobalQuest {

    /**
     * Starts false, so a quest is only server-global once it is set through the setter, loaded
     * data or the config screen.
     */
    @Unique private boolean ppq$serverGlobal = false;

    @Override
    public boolean ppq$isServerGlobal() {
        return this.ppq$serverGlobal;
    }

    @Override
    public void ppq$setServerGlobal(boolean global) {
        this.ppq$serverGlobal = global;
    }

    @Inject(method = "writeData(Lnet/minecraft/class_2487;Lnet/minecraft/class_7225$class_7874;)V", at = @At("TAIL"), remap = false)
    private void ppq$writeServerGlobal(class_2487 nbt, class_7225.class_7874 provider, CallbackInfo ci) {
        // Written only when true, so the absence of the key is what marks a quest that is not
        // server-global.
        if (ppq$serverGlobal) nbt.method_10556("ppq_server_global", true);
    }

    @Inject(method = "readData(Lnet/minecraft/class_2487;Lnet/minecraft/class_7225$class_7874;)V", at = @At("TAIL"), remap = false)
    private void ppq$readServerGlobal(class_2487 nbt, class_7225.class_7874 provider, CallbackInfo ci) {
        this.ppq$serverGlobal = nbt.method_10577("ppq_server_global");
    }

    @Inject(method = "writeNetData(Lnet/minecraft/class_9129;)V", at = @At("TAIL"), remap = false)
    private void ppq$writeNetServerGlobal(class_9129 buffer, CallbackInfo ci) {
        // Written every time, true or false, so the quest's sync payload always carries this field
        // at its end and the reader can always read it.
        buffer.method_52964(ppq$serverGlobal);
    }

    @Inject(method = "readNetData(Lnet/minecraft/class_9129;)V", at = @At("TAIL"), remap = false)
    private void ppq$readNetServerGlobal(class_9129 buffer, CallbackInfo ci) {
        this.ppq$serverGlobal = buffer.readBoolean();
    }

    // Adds the server-global flag to the quest's config screen in its own subgroup.
    @Inject(method = "fillConfigGroup(Ldev/ftb/mods/ftblibrary/config/ConfigGroup;)V", at = @At("TAIL"), remap = false)
    @Environment(EnvType.CLIENT)
    private void ppq$addServerGlobalConfig(ConfigGroup config, CallbackInfo ci) {
        ConfigGroup group = config.getOrCreateSubgroup("ppq_server_global")
                .setNameKey("perplayerquests.config.group.server_global");
        // The setter lambda writes straight into the field when the config value is applied, and
        // the last argument gives false as the option's default.
        group.addBool("enabled", this.ppq$serverGlobal, v -> this.ppq$serverGlobal = v, false)
                .setNameKey("perplayerquests.server_global.quest");
    }
}
