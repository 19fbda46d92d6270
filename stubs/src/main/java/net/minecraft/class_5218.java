package net.minecraft;

/** Stand-in for Minecraft's LevelResource: a path inside the world folder. */
public record class_5218(String id) {
    /** ROOT: the world folder itself. */
    public static final class_5218 field_24188 = new class_5218(".");
}
