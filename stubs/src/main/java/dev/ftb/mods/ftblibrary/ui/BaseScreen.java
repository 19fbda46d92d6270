package dev.ftb.mods.ftblibrary.ui;

import net.minecraft.class_310;

/**
 * Stand-in for FTB Library's BaseScreen: the root panel of a screen. Opening it makes it the
 * client's open screen ({@code class_310.field_1755}); closing it puts the previous one back.
 */
public abstract class BaseScreen extends Panel {
    private static final int WINDOW_WIDTH = 800;
    private static final int WINDOW_HEIGHT = 600;

    private class_310 client;
    private Object previousScreen;

    public BaseScreen() {
        super(null);
    }

    public boolean onInit() {
        return true;
    }

    /** Sizes the screen as a fraction of the fixed 800x600 window. */
    public boolean setSizeProportional(float w, float h) {
        width = (int) (WINDOW_WIDTH * w);
        height = (int) (WINDOW_HEIGHT * h);
        return true;
    }

    public void openGui() {
        client = class_310.method_1551();
        previousScreen = client.field_1755;
        client.field_1755 = this;
        onInit();
        refreshWidgets();
    }

    /** Restores the previous screen, if this screen is still the open one. */
    public void closeGui(boolean openPrevScreen) {
        if (client != null && client.field_1755 == this) {
            client.field_1755 = previousScreen;
        }
    }
}
