/*
 * Applies per-player state pushed from the server into the local client's own team data, then
 * refreshes the quest screens. apply replaces the local player's entries outright. applyTeam
 * overlays started, completed and repeat state for each listed team member without clearing
 * anything first.
 */
package net.jalvoto.perplayerquests.progression;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.jalvoto.perplayerquests.network.PerPlayerSyncPacket;
import net.jalvoto.perplayerquests.network.PerPlayerTeamSyncPacket;

/** Client: applies an authoritative {@link PerPlayerSyncPacket} into this client's team store
 *  and refreshes the view. */
@Environment(EnvType.CLIENT)
public final class PerPlayerClientSync {
    private PerPlayerClientSync() {}

    public static void apply(PerPlayerSyncPacket packet) {
        class_310 mc = class_310.method_1551();
        // Packets that arrive before a local player exists are dropped.
        if (mc.field_1724 == null) return;
        UUID self = mc.field_1724.method_5667();
        ClientQuestFile file = ClientQuestFile.INSTANCE;
        if (file == null) return;
        TeamData data = file.selfTeamData;
        if (data instanceof IPerPlayerStore store) {
            // Clears first so that entries missing from the packet do not linger, which makes the
            // packet the full truth for this player.
            store.mqt$clearAllFor(self);
            // Each pair is read as object id first, then progress.
            for (long[] pair : packet.taskProgress()) {
                store.mqt$setPerPlayerProgress(self, pair[0], pair[1]);
            }
            for (long id : packet.started()) store.mqt$setPerPlayerStarted(self, id, true);
            for (long id : packet.completed()) store.mqt$setPerPlayerCompleted(self, id, true);
            // Each entry is read as quest id, completion count and repeatable time. The count is
            // narrowed to int.
            for (long[] entry : packet.repeatState()) {
                store.mqt$setPerPlayerCompletionCount(self, entry[0], (int) entry[1]);
                store.mqt$setPerPlayerRepeatableTime(self, entry[0], entry[2]);
            }
            PerPlayerScreenRefresh.refresh();
        }
    }

    /** Client: applies a PerPlayerTeamSyncPacket into this client's team store. */
    public static void applyTeam(PerPlayerTeamSyncPacket packet) {
        ClientQuestFile file = ClientQuestFile.INSTANCE;
        if (file == null) return;
        TeamData data = file.selfTeamData;
        if (data instanceof IPerPlayerStore store) {
            // Nothing is cleared here, so players and objects absent from the packet keep their
            // earlier values. No task progress is carried.
            for (PerPlayerTeamSyncPacket.Entry e : packet.entries()) {
                store.mqt$setPerPlayerStarted(e.player(), e.objId(), e.started());
                store.mqt$setPerPlayerCompleted(e.player(), e.objId(), e.completed());
            }
            for (PerPlayerTeamSyncPacket.RepeatEntry e : packet.repeatEntries()) {
                store.mqt$setPerPlayerCompletionCount(e.player(), e.questId(), e.completionCount());
                store.mqt$setPerPlayerRepeatableTime(e.player(), e.questId(), e.repeatableTime());
            }
            PerPlayerScreenRefresh.refresh();
        }
    }
}
