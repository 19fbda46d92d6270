package net.minecraft;

/** Stand-in for Minecraft's GuiGraphics (class_332): only a parameter type; drawing is not rebuilt. */
public class class_332 {
}
