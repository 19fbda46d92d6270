package net.minecraft;

/** Stand-in for Minecraft's CommandBuildContext: nothing is looked up through it. */
public interface class_7157 {
}
