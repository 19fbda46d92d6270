package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's EntityAccess: an entity's UUID. */
public interface class_5568 {
    UUID method_5667();
}
