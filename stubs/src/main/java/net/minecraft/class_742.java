package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's AbstractClientPlayer. */
public abstract class class_742 extends class_1657 {
    /**
     * Takes no client level, unlike Minecraft's constructor.
     */
    protected class_742(GameProfile profile) {
        super(profile);
    }
}
