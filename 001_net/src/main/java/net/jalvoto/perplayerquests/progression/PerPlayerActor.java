package net.jalvoto.perplayerquests.progression;

import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.util.UUID;

import net.minecraft.class_3222;

/**
 * Decides which UUID a per-player progression write/read is attributed to.
 *
 * <p>On the <em>server</em> the key comes from {@code ServerQuestFile.INSTANCE.getCurrentPlayer()},
 * which the caller establishes via {@code withPlayerContext}. On the <em>client</em> the acting
 * player is the local player.
 */
public final class PerPlayerActor {
    private PerPlayerActor() {}

    /**
     * Returns the UUID to attribute a per-player write/read to, or {@code null} if none can be
     * determined.
     *
     * <p>Server: the current player of {@code ServerQuestFile.INSTANCE}.
     *
     * <p>Client: the local player.
     */
    public static UUID resolve(TeamData teamData) {
        BaseQuestFile file = teamData.getFile();
        // Only a file reporting server side uses the server's current player. A null file falls
        // through to the client branch.
        if (file != null && file.isServerSide()) {
            class_3222 current = ServerQuestFile.INSTANCE == null ? null : ServerQuestFile.INSTANCE.getCurrentPlayer();
            // Returns null when no current player is set, so callers must handle an unattributed
            // write.
            return current == null ? null : current.method_5667();
        }
        // ClientActorHolder is reached only on this branch, so the client-only class isn't loaded
        // by the server path.
        return ClientActorHolder.localPlayerUuid();
    }
}
