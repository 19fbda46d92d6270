package net.jalvoto.perplayerquests.progression;

import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

/**
 * Visibility decision for claimed unique quests. On the server side it uses the
 * authoritative {@link UniqueClaims} table; otherwise it falls back to the client's synced
 * claim view.
 */
public final class UniqueVisibility {
    private UniqueVisibility() {}

    /**
     * "Is this unique quest hidden from this viewer?" check.
     *
     * @param teamData the viewer's team data; may be {@code null}.
     * @param questId  the id of the quest under consideration.
     * @return {@code true} when the viewer should NOT see this quest.
     */
    public static boolean isHiddenForViewer(TeamData teamData, long questId) {
        BaseQuestFile file = teamData == null ? null : teamData.getFile();
        // Only a server-side file reads the authoritative UniqueClaims table. A null teamData or a
        // client-side file falls back to the synced client view.
        if (file != null && file.isServerSide()) {
            return UniqueClaims.isLockedForActor(teamData, questId);
        }
        return ClientUniqueView.isClaimedByOther(questId);
    }
}
