package dev.ftb.mods.ftblibrary.util;

import net.minecraft.class_2561;

/** Stand-in for FTB Library's TextComponentUtils: text helpers. */
public final class TextComponentUtils {
    private TextComponentUtils() {
    }

    /** A hotkey hint such as "[ESC]". */
    public static class_2561 hotkeyTooltip(String key) {
        return class_2561.method_43470("[" + key + "]");
    }
}
