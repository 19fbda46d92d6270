package net.minecraft;

/** Stand-in for Minecraft's HolderLookup (class_7225): only a type here, no registries. */
public interface class_7225 {
    /** Stand-in for HolderLookup.Provider: only a parameter type. */
    interface class_7874 {
    }
}
