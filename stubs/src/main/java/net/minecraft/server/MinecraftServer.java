package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.networking.NetworkManager;
import dev.ftb.mods.ftbquests.net.SubmitTaskMessage;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3312;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_7157;

/**
 * Stand-in for Minecraft's integrated server, hosting the stand-in FTB Teams and FTB Quests as
 * the game would: a world folder, a quest file, the online players and their op levels, commands,
 * and the events the mods hook (command registration, server started, player join, server stopping).
 * Everything it prints goes to {@link #output}.
 */
public class MinecraftServer {
    private final Path worldDir;
    private final class_3324 playerList = new class_3324();
    private final class_3312 profileCache = new class_3312();
    private final Map<UUID, Integer> permissionLevels = new HashMap<>();
    private final CommandDispatcher<class_2168> commands = new CommandDispatcher<>();
    /** Where the server's lines go: the console prints them, tests usually drop them. */
    public Consumer<String> output = line -> {};

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    /** Creates the world folder if new, loads the quests and the saved team data, registers commands, then fires SERVER_STARTED. */
    public void start(Path questFile) throws IOException {
        Files.createDirectories(worldDir);
        TeamManagerImpl.INSTANCE = new TeamManagerImpl(this);
        ServerQuestFile file = new ServerQuestFile(this);
        file.load(questFile);
        file.loadTeamData();
        ServerQuestFile.INSTANCE = file;
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, SubmitTaskMessage.TYPE, SubmitTaskMessage.STREAM_CODEC, SubmitTaskMessage::handle);
        for (CommandRegistrationEvent listener : CommandRegistrationEvent.EVENT.listeners()) {
            listener.register(commands, new class_7157() {}, class_2170.class_5364.INTEGRATED);
        }
        for (LifecycleEvent.ServerState listener : LifecycleEvent.SERVER_STARTED.listeners()) listener.stateChanged(this);
    }

    /** Fires SERVER_STOPPING, saves the team data and lets everyone go. */
    public void stop() throws IOException {
        for (LifecycleEvent.ServerState listener : LifecycleEvent.SERVER_STOPPING.listeners()) listener.stateChanged(this);
        ServerQuestFile.INSTANCE.saveTeamData();
        playerList.method_14571().clear();
        ServerQuestFile.INSTANCE = null;
    }

    /**
     * A player joins (into the named party, or their own team when party is null): their client
     * gets the quest file and team data, then PLAYER_JOIN fires.
     */
    public class_3222 join(String name, String party) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_3222 player = new class_3222(this, profile);
        profileCache.add(profile);
        TeamManagerImpl.INSTANCE.playerLoggedIn(player.method_5667(), name);
        if (party != null) TeamManagerImpl.INSTANCE.joinParty(player.method_5667(), party);
        playerList.method_14571().add(player);
        ServerQuestFile.INSTANCE.syncTo(player);
        for (PlayerEvent.PlayerJoin listener : PlayerEvent.PLAYER_JOIN.listeners()) listener.join(player);
        return player;
    }

    public void leave(class_3222 player) {
        playerList.method_14571().remove(player);
    }

    /** The console's command source: op level 4. */
    public class_2168 createCommandSourceStack() {
        return new class_2168(this, null, 4);
    }

    /** Runs a command (without the leading slash); a syntax error is reported to the source. */
    public void executeCommand(class_2168 source, String command) {
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    /** getPlayerList */
    public class_3324 method_3760() {
        return playerList;
    }

    /** getProfileCache */
    public class_3312 method_3793() {
        return profileCache;
    }

    /** getWorldPath */
    public Path method_27050(class_5218 resource) {
        return worldDir.resolve(resource.id()).normalize();
    }

    public int getPermissionLevel(UUID player) {
        return permissionLevels.getOrDefault(player, 0);
    }

    public void setPermissionLevel(UUID player, int level) {
        permissionLevels.put(player, level);
    }

    public void print(String line) {
        output.accept(line);
    }
}
