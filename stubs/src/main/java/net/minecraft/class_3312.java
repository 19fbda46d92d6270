package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** Stand-in for Minecraft's GameProfileCache: the profiles of every player seen so far. */
public class class_3312 {
    private final Map<UUID, GameProfile> profiles = new HashMap<>();

    public void add(GameProfile profile) {
        profiles.put(profile.getId(), profile);
    }

    /** get(UUID) */
    public Optional<GameProfile> method_14512(UUID id) {
        return Optional.ofNullable(profiles.get(id));
    }
}
