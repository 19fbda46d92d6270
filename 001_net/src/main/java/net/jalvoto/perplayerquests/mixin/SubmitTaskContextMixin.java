package net.jalvoto.perplayerquests.mixin;

import dev.ftb.mods.ftbquests.net.SubmitTaskMessage;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wraps the task submission of SubmitTaskMessage so that it runs inside the submitting
 * player's per-player context on the server quest file.
 */
@Mixin(value = SubmitTaskMessage.class, remap = false)
public abstract class SubmitTaskContextMixin {

    /**
     * The method name must match the lambda that handles the message, or this injection has no
     * target.
     */
    @Inject(
            method = "lambda$handle$1(Ldev/ftb/mods/ftbquests/net/SubmitTaskMessage;Lnet/minecraft/class_3222;Ldev/ftb/mods/ftbquests/quest/TeamData;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void ppq$wrapGateInPlayerContext(SubmitTaskMessage message, class_3222 player, TeamData data, CallbackInfo ci) {
        // Locked team data: leave the original handler untouched.
        if (data.isLocked()) return;

        // Files other than ServerQuestFile fall through to the original handler unchanged.
        if (!(data.getFile() instanceof ServerQuestFile sqf)) return;

        Task task = data.getFile().getTask(message.taskId());
        // Unknown task ids also fall through, letting the original handler deal with them.
        if (task == null) return;

        // Cancel the original handler and perform the same canStartTasks gate and submission
        // under the player's context.
        ci.cancel();
        // Cancelling first stops the original handler from submitting a second time. The
        // canStartTasks gate and the submission both run inside withPlayerContext.
        sqf.withPlayerContext(player, () -> {
            if (data.canStartTasks(task.getQuest())) {
                task.submitTask(data, player);
            }
        });
    }
}
