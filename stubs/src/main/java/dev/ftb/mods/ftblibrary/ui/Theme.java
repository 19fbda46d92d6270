package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Color4I;

import net.minecraft.class_332;

/** Stand-in for FTB Library's Theme: drawing helpers; nothing is rendered here. */
public class Theme {
    public static final Theme DEFAULT = new Theme();

    public void drawPanelBackground(class_332 graphics, int drawX, int drawY, int w, int h) {
    }

    public int getFontHeight() {
        return 9;
    }

    /** Returns 0: nothing is drawn. */
    public int drawString(class_332 graphics, Object text, int drawX, int drawY, Color4I color, int flags) {
        return 0;
    }
}
