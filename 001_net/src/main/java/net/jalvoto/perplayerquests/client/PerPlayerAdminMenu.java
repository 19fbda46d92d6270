/*
 * Builds the context-menu items for per-player admin actions on a quest object, a chapter or the
 * whole file. Three of them only open a PerPlayerPickerScreen, and the packet is sent later, when
 * a row in that screen is clicked. The other two skip the picker and send a PerPlayerAdminPacket
 * straight to the server, carrying the object's id and a fixed target uuid.
 */
package net.jalvoto.perplayerquests.client;

import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.ContextMenuItem;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.jalvoto.perplayerquests.network.NetworkHelper;
import net.jalvoto.perplayerquests.network.PerPlayerAdminPacket;

/**
 * Shared context-menu entries for the per-player admin actions.
 */
@Environment(EnvType.CLIENT)
public final class PerPlayerAdminMenu {
    private PerPlayerAdminMenu() {}

    /**
     * Object-level picker: the screen keeps this object, so a later row click sends RESET or
     * COMPLETE with object.id.
     */
    public static ContextMenuItem entry(QuestObjectBase object) {
        return new ContextMenuItem(
                class_2561.method_43471("perplayerquests.per_player.menu"),
                Icons.PLAYER,
                b -> new PerPlayerPickerScreen(object).openGui());
    }

    /** Opens the picker for a whole chapter. */
    public static ContextMenuItem chapterEntry(QuestObjectBase chapter) {
        // Built the same way as entry but with a different label; the chapter becomes the picker's
        // object, so its resets carry the chapter's id and the plain RESET action rather than
        // RESET_ALL.
        return new ContextMenuItem(
                class_2561.method_43471("perplayerquests.per_player.menu.reset_chapter"),
                Icons.PLAYER,
                b -> new PerPlayerPickerScreen(chapter).openGui());
    }

    /** Opens the picker for the whole per-player file. */
    public static ContextMenuItem resetAllEntry() {
        // Uses the whole-file picker, whose sends carry object id 0 and RESET_ALL for left clicks,
        // and which offers no complete action.
        return new ContextMenuItem(
                class_2561.method_43471("perplayerquests.per_player.menu.reset_all"),
                Icons.PLAYER,
                b -> PerPlayerPickerScreen.forWholeFile().openGui());
    }

    /**
     * Releases a unique claim on this object. Sent without confirmation.
     */
    public static ContextMenuItem releaseUniqueEntry(QuestObjectBase object) {
        return new ContextMenuItem(
                class_2561.method_43471("perplayerquests.unique.menu.release"),
                Icons.CANCEL,
                b -> NetworkHelper.sendToServer(new PerPlayerAdminPacket(
                        PerPlayerAdminPacket.Action.RELEASE_UNIQUE,
                        new UUID(0L, 0L),
                        object.id)));
    }

    /**
     * Resets this object's server-global record. Sent without confirmation.
     */
    public static ContextMenuItem resetGlobalEntry(QuestObjectBase object) {
        return new ContextMenuItem(
                class_2561.method_43471("perplayerquests.server_global.menu.reset"),
                Icons.REFRESH,
                b -> NetworkHelper.sendToServer(new PerPlayerAdminPacket(
                        PerPlayerAdminPacket.Action.RESET_GLOBAL,
                        new UUID(0L, 0L),
                        object.id)));
    }
}
