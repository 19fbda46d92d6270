package dev.ftb.mods.ftblibrary.ui.misc;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Panel;

/**
 * Stand-in for FTB Library's AbstractThreePanelScreen: a screen split top to bottom into a top
 * panel, a main panel and a bottom panel.
 */
public abstract class AbstractThreePanelScreen<T extends Panel> extends BaseScreen {
    public Panel topPanel;
    public T mainPanel;
    public Panel bottomPanel;
    private boolean scrollBarShown;

    protected AbstractThreePanelScreen() {
    }

    protected abstract int getTopPanelHeight();

    protected abstract Panel createTopPanel();

    protected abstract int getBottomPanelHeight();

    protected abstract Panel createBottomPanel();

    protected abstract T createMainPanel();

    protected abstract void doAccept();

    protected abstract void doCancel();

    public void showScrollBar(boolean shown) {
        this.scrollBarShown = shown;
    }

    @Override
    public void addWidgets() {
        topPanel = createTopPanel();
        mainPanel = createMainPanel();
        bottomPanel = createBottomPanel();
        add(topPanel);
        add(mainPanel);
        add(bottomPanel);
    }

    /** Top panel first, bottom panel last, the main panel gets the rest; then each is refreshed. */
    @Override
    public void alignWidgets() {
        int top = getTopPanelHeight();
        int bottom = getBottomPanelHeight();
        topPanel.setPosAndSize(0, 0, width, top);
        mainPanel.setPosAndSize(0, top, width, height - top - bottom);
        bottomPanel.setPosAndSize(0, height - bottom, width, bottom);
        topPanel.refreshWidgets();
        mainPanel.refreshWidgets();
        bottomPanel.refreshWidgets();
    }
}
