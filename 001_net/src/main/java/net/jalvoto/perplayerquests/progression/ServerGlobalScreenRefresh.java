package net.jalvoto.perplayerquests.progression;

import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/** Client: rebuilds the open quest screen, if there is one, after server-global state changed. */
@Environment(EnvType.CLIENT)
final class ServerGlobalScreenRefresh {
    private ServerGlobalScreenRefresh() {}

    static void refresh() {
        if (class_310.method_1551().field_1755 instanceof QuestScreen screen) {
            screen.refreshWidgets();
        }
    }
}
