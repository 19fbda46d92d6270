package net.jalvoto.perplayerquests.progression;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/** Resolves the local player's UUID from the Minecraft client singleton. Kept in its own client-only
 *  class since the Minecraft client class does not exist on the dedicated server. */
@Environment(EnvType.CLIENT)
final class ClientActorHolder {
    private ClientActorHolder() {}

    /**
     * Returns null when the client singleton or its player is absent, for example before a world
     * is joined.
     */
    static UUID localPlayerUuid() {
        class_310 mc = class_310.method_1551();
        return mc != null && mc.field_1724 != null ? mc.field_1724.method_5667() : null;
    }
}
