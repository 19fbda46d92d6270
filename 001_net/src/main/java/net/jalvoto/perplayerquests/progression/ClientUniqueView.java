package net.jalvoto.perplayerquests.progression;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side helper: is a quest's UNIQUE slot already claimed by another player (per
 * {@link UniqueClaimClientCache})?
 */
@Environment(EnvType.CLIENT)
final class ClientUniqueView {
    private ClientUniqueView() {}

    /**
     * Thin delegate keyed by raw id. Unlike ClientClaimView, it applies no inheritance resolution.
     */
    static boolean isClaimedByOther(long questId) {
        return UniqueClaimClientCache.isClaimedByOther(questId);
    }
}
