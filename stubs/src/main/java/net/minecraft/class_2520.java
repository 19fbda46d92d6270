package net.minecraft;

/** Stand-in for Minecraft's Tag (class_2520): the common type of every NBT value. */
public interface class_2520 {
}
