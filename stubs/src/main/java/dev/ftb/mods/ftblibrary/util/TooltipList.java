package dev.ftb.mods.ftblibrary.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

/** Stand-in for FTB Library's TooltipList: the lines of a mouse-over tooltip. */
public class TooltipList {
    private final List<class_2561> lines = new ArrayList<>();

    public void add(class_2561 line) {
        lines.add(line);
    }

    /** For the host: the lines added so far, in order. */
    public List<class_2561> getLines() {
        return lines;
    }
}
