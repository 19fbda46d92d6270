package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.util.TooltipList;

import net.minecraft.class_2561;
import net.minecraft.class_332;

/** Stand-in for FTB Library's Widget: a rectangle inside a panel. There is no mouse and no rendering. */
public class Widget {
    public final Panel parent;
    public int x;
    public int y;
    public int width;
    public int height;

    /** The root screen passes null. */
    public Widget(Panel parent) {
        this.parent = parent;
    }

    public int getWidth() {
        return width;
    }

    public void setPos(int newX, int newY) {
        this.x = newX;
        this.y = newY;
    }

    public Widget setPosAndSize(int newX, int newY, int newWidth, int newHeight) {
        this.x = newX;
        this.y = newY;
        this.width = newWidth;
        this.height = newHeight;
        return this;
    }

    public class_2561 getTitle() {
        return class_2561.method_43470("");
    }

    /** Always false: the stand-in has no mouse. */
    public final boolean isMouseOver() {
        return false;
    }

    public void playClickSound() {
    }

    public void draw(class_332 graphics, Theme theme, int drawX, int drawY, int w, int h) {
    }

    public void addMouseOverText(TooltipList list) {
    }

    public boolean mouseScrolled(double scroll) {
        return false;
    }
}
