package dev.ftb.mods.ftblibrary.icon;

/** Stand-in for FTB Library's Color4I: a colour (red, green, blue, alpha) that is also an icon. */
public final class Color4I extends Icon {
    public static final Color4I WHITE = rgb(255, 255, 255);
    public static final Color4I GRAY = rgb(128, 128, 128);

    private final int red;
    private final int green;
    private final int blue;
    private final int alpha;

    private Color4I(int red, int green, int blue, int alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public static Color4I rgb(int red, int green, int blue) {
        return new Color4I(red, green, blue, 255);
    }

    public Color4I withAlpha(int newAlpha) {
        return new Color4I(red, green, blue, newAlpha);
    }
}
