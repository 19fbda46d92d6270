package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;

import java.util.function.Consumer;

import net.minecraft.class_2561;

/** Stand-in for FTB Library's ContextMenuItem: one entry of a right-click menu. */
public class ContextMenuItem {
    /** A divider line: empty title, does nothing when clicked. */
    public static final ContextMenuItem SEPARATOR =
            new ContextMenuItem(class_2561.method_43470(""), null, b -> {
            });

    private final class_2561 title;
    private final Consumer<Button> callback;

    public ContextMenuItem(class_2561 title, Icon icon, Consumer<Button> callback) {
        this.title = title;
        this.callback = callback;
    }

    public class_2561 getTitle() {
        return title;
    }

    /** For the host: the entry was clicked. Runs the callback with a null button. */
    public void onClicked() {
        callback.accept(null);
    }
}
