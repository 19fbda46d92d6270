/*
 * On mod load this runs the shared setup, then registers the packet receivers, then adds a
 * listener that builds the /perplayerquests command tree. Each of the seven subcommands reads a
 * player selector, a string id, or both, and passes them with the command source to the
 * PerPlayerCommands method of the same purpose. That method's return value becomes the command's
 * result.
 */
package net.jalvoto.perplayerquests.fabric;

import com.mojang.brigadier.arguments.StringArgumentType;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.jalvoto.perplayerquests.PerPlayerQuests;
import net.jalvoto.perplayerquests.network.PPQNetwork;
import net.jalvoto.perplayerquests.progression.PerPlayerCommands;

/** Fabric entrypoint: hooks, packet receivers and the /perplayerquests command. */
public final class PerPlayerQuestsFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        PerPlayerQuests.init();
        PPQNetwork.registerReceivers();
        // The tree is built only when the registration event fires, and it is built again for each
        // dispatcher the event passes in. The root's requires check limits every subcommand to
        // sources of permission level 2; AdminCommandTest shows that a level-0 source fails.
        // "players" takes a selector such as @a or a name, and StringArgumentType.string() accepts
        // a bare word or a quoted string. reset_all and resync take only players; release_unique
        // and reset_global take only an id.
        CommandRegistrationEvent.EVENT.register((dispatcher, registry, selection) -> dispatcher.register(
            class_2170.method_9247("perplayerquests").requires(s -> s.method_9259(2))
                .then(class_2170.method_9247("reset").then(class_2170.method_9244("players", class_2186.method_9308())
                    .then(class_2170.method_9244("id", StringArgumentType.string())
                        .executes(c -> PerPlayerCommands.reset(c.getSource(), class_2186.method_9312(c, "players"), StringArgumentType.getString(c, "id"))))))
                .then(class_2170.method_9247("complete").then(class_2170.method_9244("players", class_2186.method_9308())
                    .then(class_2170.method_9244("id", StringArgumentType.string())
                        .executes(c -> PerPlayerCommands.complete(c.getSource(), class_2186.method_9312(c, "players"), StringArgumentType.getString(c, "id"))))))
                .then(class_2170.method_9247("reset_chapter").then(class_2170.method_9244("players", class_2186.method_9308())
                    .then(class_2170.method_9244("id", StringArgumentType.string())
                        .executes(c -> PerPlayerCommands.resetChapter(c.getSource(), class_2186.method_9312(c, "players"), StringArgumentType.getString(c, "id"))))))
                .then(class_2170.method_9247("reset_all").then(class_2170.method_9244("players", class_2186.method_9308())
                    .executes(c -> PerPlayerCommands.resetAll(c.getSource(), class_2186.method_9312(c, "players")))))
                .then(class_2170.method_9247("resync").then(class_2170.method_9244("players", class_2186.method_9308())
                    .executes(c -> PerPlayerCommands.resync(c.getSource(), class_2186.method_9312(c, "players")))))
                .then(class_2170.method_9247("release_unique").then(class_2170.method_9244("id", StringArgumentType.string())
                    .executes(c -> PerPlayerCommands.releaseUnique(c.getSource(), StringArgumentType.getString(c, "id")))))
                .then(class_2170.method_9247("reset_global").then(class_2170.method_9244("id", StringArgumentType.string())
                    .executes(c -> PerPlayerCommands.resetGlobal(c.getSource(), StringArgumentType.getString(c, "id")))))));
    }
}
