package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import net.minecraft.class_2561;
import net.minecraft.class_332;

/** Stand-in for FTB Library's Button: a clickable widget with a title and an icon. */
public abstract class Button extends Widget {
    private final class_2561 title;

    public Button(Panel panel, class_2561 title, Icon icon) {
        super(panel);
        this.title = title;
    }

    @Override
    public class_2561 getTitle() {
        return title;
    }

    public abstract void onClicked(MouseButton button);

    public void drawIcon(class_332 graphics, Theme theme, int drawX, int drawY, int w, int h) {
    }
}
