package dev.ftb.mods.ftblibrary.ui.input;

/** Stand-in for FTB Library's MouseButton: which mouse button was clicked. */
public enum MouseButton {
    LEFT,
    RIGHT,
    MIDDLE;

    public boolean isRight() {
        return this == RIGHT;
    }
}
