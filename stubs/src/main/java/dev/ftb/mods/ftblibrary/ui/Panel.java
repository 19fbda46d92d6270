package dev.ftb.mods.ftblibrary.ui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;

/**
 * Stand-in for FTB Library's Panel: a widget holding child widgets, rebuilt by
 * {@link #refreshWidgets()}, with a vertical scroll offset.
 */
public abstract class Panel extends Widget {
    /** Pixels the offset moves per unit of wheel scroll. */
    private static final int SCROLL_STEP = 20;

    public final List<Widget> widgets = new ArrayList<>();
    private boolean offsetUsed;
    private int scrollOffset;

    public Panel(Panel parent) {
        super(parent);
    }

    public abstract void addWidgets();

    public abstract void alignWidgets();

    public void add(Widget widget) {
        widgets.add(widget);
    }

    /** Clears the widgets, then adds and aligns them again. */
    public void refreshWidgets() {
        widgets.clear();
        addWidgets();
        alignWidgets();
    }

    public void setOffset(boolean used) {
        this.offsetUsed = used;
    }

    public void drawBackground(class_332 graphics, Theme theme, int drawX, int drawY, int w, int h) {
    }

    /**
     * Moves the scroll offset (a positive scroll moves towards the top) when the content, down to
     * the bottom of the lowest widget, is taller than the panel; the offset stays within
     * [0, content - height]. True only when the offset changed.
     */
    public boolean scrollPanel(double scroll) {
        int contentHeight = 0;
        for (Widget widget : widgets) {
            contentHeight = Math.max(contentHeight, widget.y + widget.height);
        }
        if (contentHeight <= height) {
            return false;
        }
        int max = contentHeight - height;
        int next = (int) Math.max(0, Math.min(max, scrollOffset - scroll * SCROLL_STEP));
        if (next == scrollOffset) {
            return false;
        }
        scrollOffset = next;
        return true;
    }
}
