package dev.ftb.mods.ftbquests.net;

import dev.architectury.networking.NetworkManager;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.task.Task;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Stand-in for FTB Quests' SubmitTaskMessage: a client submits a task from the quest screen. The
 * nested lambdas of handle compile to lambda$handle$0 (the queued task) and lambda$handle$1
 * (SubmitTaskMessage, ServerPlayer, TeamData), in that capture order.
 */
public record SubmitTaskMessage(long taskId) implements class_8710 {
    public static final class_8710.class_9154<SubmitTaskMessage> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("ftbquests", "submit_task"));
    public static final class_9139<class_2540, SubmitTaskMessage> STREAM_CODEC =
            class_9139.method_56437((buf, m) -> buf.method_52974(m.taskId()), buf -> new SubmitTaskMessage(buf.readLong()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    public static void handle(SubmitTaskMessage message, NetworkManager.PacketContext context) {
        context.queue(() -> {
            class_3222 player = (class_3222) context.getPlayer();
            ServerQuestFile.INSTANCE.getTeamData(player).ifPresent(data -> {
                Task task = ServerQuestFile.INSTANCE.getTask(message.taskId());
                if (task != null && !data.isLocked() && data.canStartTasks(task.getQuest())) task.submitTask(data, player);
            });
        });
    }
}
