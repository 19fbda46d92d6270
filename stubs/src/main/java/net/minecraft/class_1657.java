package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's Player: a living entity with a game profile. */
public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;

    protected class_1657(GameProfile profile) {
        super(profile.getId());
        this.profile = profile;
    }

    /** getGameProfile */
    public GameProfile method_7334() {
        return profile;
    }
}
