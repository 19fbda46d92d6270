package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.class_332;

/** Stand-in for FTB Library's Icon: something drawable; nothing is rendered here. */
public abstract class Icon {
    public void draw(class_332 graphics, int x, int y, int w, int h) {
    }
}
