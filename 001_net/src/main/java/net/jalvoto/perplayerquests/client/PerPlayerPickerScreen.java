/*
 * Lets an admin pick a member of their own team and send one per-player action for a quest object
 * or for the whole file. The three-panel layout puts a live search box on top, a scrollable roster
 * in the middle, and a type-a-name box with Cancel at the bottom. The search box writes the shared
 * search field and rebuilds the roster. Every send, whether from a row click or from Enter in the
 * name box, goes through send, which builds the packet from object and wholeFile and then closes
 * the screen. Typing in the search box relies on createMainPanel having already set listPanel.
 */
package net.jalvoto.perplayerquests.client;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.Button;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.TextBox;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.ui.misc.AbstractThreePanelScreen;
import dev.ftb.mods.ftblibrary.util.TextComponentUtils;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.client.KnownClientPlayer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.jalvoto.perplayerquests.network.NetworkHelper;
import net.jalvoto.perplayerquests.network.PerPlayerAdminPacket;

/**
 * The per-player picker: one screen, one click per row. The roster is filled
 * client-side from the own team; each click sends one {@link PerPlayerAdminPacket}
 * carrying the chosen target uuid and closes the screen.
 */
@Environment(EnvType.CLIENT)
public class PerPlayerPickerScreen extends AbstractThreePanelScreen<PerPlayerPickerScreen.ListPanel> {

    /**
     * Row layout: each row is 22 tall with a 4 gap, so row i sits at y = 8 + 26*i inside the list,
     * and the third row (i = 2) starts at y = 60. PAD also insets both side edges by 8.
     */
    private static final int ROW = 22;
    private static final int PAD = 8;
    private static final int GAP = 4;

    private final class_2561 title;
    private final QuestObjectBase object;
    /**
     * True only for the whole-file picker; then object is null, left clicks send RESET_ALL, and
     * right clicks send nothing.
     */
    private final boolean wholeFile;
    private TextBox searchBox;
    private TextBox nameBox;
    private ListPanel listPanel;
    /**
     * Trimmed, lower-cased filter text; empty means the roster shows everyone, so the first build
     * is unfiltered.
     */
    private String search = "";

    public PerPlayerPickerScreen(QuestObjectBase object) {
        this.object = object;
        this.wholeFile = false;
        this.title =
                class_2561.method_43469("perplayerquests.per_player.picker.title", object.getTitle());
    }

    /** Whole-file picker: resets apply to the whole file. */
    private PerPlayerPickerScreen(boolean wholeFile) {
        // There is no object here, so send falls back to object id 0.
        this.object = null;
        this.wholeFile = wholeFile;
        this.title = class_2561.method_43469(
                "perplayerquests.per_player.picker.title",
                class_2561.method_43471("perplayerquests.per_player.picker.everything"));
    }

    public static PerPlayerPickerScreen forWholeFile() {
        return new PerPlayerPickerScreen(true);
    }

    @Override
    public class_2561 getTitle() {
        return title;
    }

    @Override
    public boolean onInit() {
        showScrollBar(true);
        // Sizes the screen at half the width and three quarters of the height, in proportion to
        // the window.
        return setSizeProportional(0.5F, 0.75F);
    }

    @Override
    protected int getTopPanelHeight() {
        // 30 leaves room for the 18-tall search box placed at y 6.
        return 30;
    }

    @Override
    protected Panel createTopPanel() {
        return new SearchPanel(this);
    }

    @Override
    protected int getBottomPanelHeight() {
        // 34 fits the 18-tall name box and the Cancel button placed at y 8.
        return 34;
    }

    @Override
    protected Panel createBottomPanel() {
        return new FooterPanel(this);
    }

    @Override
    protected ListPanel createMainPanel() {
        // Kept so the search box and the scroll handler can reach the roster.
        this.listPanel = new ListPanel(this);
        return listPanel;
    }

    /* Nothing to apply locally -- rows send their packet on click;
       Accept and Cancel just close. */

    @Override
    protected void doAccept() {
        closeGui(true);
    }

    @Override
    protected void doCancel() {
        closeGui(false);
    }

    @Override
    public boolean mouseScrolled(double scroll) {
        // listPanel is null until the main panel is created; the roster gets the scroll first, and
        // the event goes up only if the roster did not scroll.
        if (listPanel != null && listPanel.scrollPanel(scroll)) {
            return true;
        }
        return super.mouseScrolled(scroll);
    }

    /** One click, one packet; the screen closes on send. */
    private void send(PerPlayerAdminPacket.Action action, UUID target) {
        // The whole-file picker has no object, so it sends 0 as the id.
        long objId = object == null ? 0L : object.id;
        NetworkHelper.sendToServer(new PerPlayerAdminPacket(action, target, objId));
        // Closing with true matches Accept, so one click sends one packet and ends the picker.
        closeGui(true);
    }

    /** Resets the target: the whole file in the whole-file picker, otherwise this object. */
    private void sendReset(UUID target) {
        send(wholeFile ? PerPlayerAdminPacket.Action.RESET_ALL : PerPlayerAdminPacket.Action.RESET, target);
    }

    /** Enter in the type-box picks the case-insensitive name match, if any. */
    private void sendToTypedName() {
        // The null check covers Enter arriving before the footer has built its box; trimming means
        // surrounding spaces never block a match.
        String name = nameBox == null ? "" : nameBox.getText().trim();
        // Blank input sends nothing and leaves the screen open.
        if (name.isEmpty()) {
            return;
        }
        // Walks the sorted roster, so when two names differ only in case, the one that sorts first
        // wins (online before offline, then by name). Unlike the list, this ignores the search
        // filter, and the local player can match if they are in the team. With no match, nothing
        // is sent.
        for (KnownClientPlayer p : allMembers()) {
            if (p.name().equalsIgnoreCase(name)) {
                sendReset(p.id());
                return;
            }
        }
    }

    private static UUID selfId() {
        class_310 mc = class_310.method_1551();
        // Null when mc.field_1724 is null; ListPanel then adds no self row.
        return mc.field_1724 == null ? null : mc.field_1724.method_5667();
    }

    /** Self-team members, online first then offline, each by name. */
    private static List<KnownClientPlayer> allMembers() {
        class_310 mc = class_310.method_1551();
        // Same check as selfId: without a local player no team lookup is made and the roster is
        // empty.
        if (mc.field_1724 == null) {
            return List.of();
        }
        UUID selfTeam = FTBTeamsAPI.api().getClientManager().selfTeam().getTeamId();
        List<KnownClientPlayer> out = new ArrayList<>();
        for (KnownClientPlayer p : FTBTeamsAPI.api().getClientManager().knownClientPlayers()) {
            // Keeps only players whose team id equals the caller's own team.
            if (p.teamId().equals(selfTeam)) {
                out.add(p);
            }
        }
        // Boolean sorts false before true, so reversing puts online players first, and ties break
        // on case-insensitive name. Example: offline Alice, online bob and online Carl give bob,
        // Carl, Alice.
        out.sort(Comparator.comparing(KnownClientPlayer::online)
                .reversed()
                .thenComparing(p -> p.name(), String.CASE_INSENSITIVE_ORDER));
        return out;
    }

    // Top panel -----------------------------------------------------------

    private final class SearchPanel extends Panel {
        SearchPanel(Panel parent) {
            super(parent);
        }

        @Override
        public void addWidgets() {
            searchBox = new TextBox(this) {
                @Override
                public void onTextChanged() {
                    // Normalised the same way rows are compared, so input " AL" becomes "al" and
                    // matches Alice and Sal. The roster is rebuilt on every text change.
                    search = getText().trim().toLowerCase(Locale.ROOT);
                    listPanel.refreshWidgets();
                }
            };
            searchBox.ghostText = class_2561.method_43471("perplayerquests.per_player.picker.search")
                    .getString();
            searchBox.textColor = Color4I.WHITE;
            add(searchBox);
        }

        @Override
        public void alignWidgets() {
            // Full width minus the 8 pad on each side, 18 tall at y 6.
            searchBox.setPosAndSize(PAD, 6, getWidth() - PAD * 2, 18);
        }

        @Override
        public void drawBackground(class_332 g, Theme t, int x, int y, int w, int h) {
            t.drawPanelBackground(g, x, y, w, h);
        }
    }

    // Main panel ----------------------------------------------------------

    final class ListPanel extends Panel {
        ListPanel(Panel parent) {
            super(parent);
        }

        @Override
        public void addWidgets() {
            setOffset(true);
            UUID self = selfId();
            // The self row comes from selfId rather than the member list, so it appears even when
            // the local player is not in the team list.
            if (self != null) {
                // Self row is never filtered out.
                add(new PlayerRow(
                        this,
                        class_2561.method_43471("perplayerquests.per_player.picker.self")
                                .method_27692(class_124.field_1065),
                        self,
                        true));
            }
            for (KnownClientPlayer p : allMembers()) {
                // Skips the local player so they are not listed twice; when self is null, nothing
                // is skipped.
                if (p.id().equals(self)) {
                    continue;
                }
                // Substring match on the lower-cased name, so "li" matches both Alice and Eli.
                if (!search.isEmpty() && !p.name().toLowerCase(Locale.ROOT).contains(search)) {
                    continue;
                }
                // Online and offline members get different class_124 styles.
                add(new PlayerRow(
                        this,
                        class_2561.method_43470(p.name())
                                .method_27692(p.online() ? class_124.field_1068 : class_124.field_1063),
                        p.id(),
                        false));
            }
        }

        @Override
        public void alignWidgets() {
            // Each row spans the panel width minus both pads, and y advances by ROW + GAP after
            // each row.
            int w = getWidth() - PAD * 2;
            int y = PAD;
            for (Widget widget : widgets) {
                widget.setPosAndSize(PAD, y, w, ROW);
                y += ROW + GAP;
            }
        }

        @Override
        public boolean mouseScrolled(double scroll) {
            // The list scrolls itself first; only scrolls it does not use go to the parent.
            return scrollPanel(scroll) || super.mouseScrolled(scroll);
        }
    }

    /**
     * One roster row: left click resets the target, right click completes for
     * the target (not in the whole-file picker). The tooltip lists the choices.
     */
    private final class PlayerRow extends Button {
        /**
         * The uuid sent in the packet; for the self row it comes from selfId.
         */
        private final UUID target;
        private final boolean isSelf;

        PlayerRow(Panel panel, class_2561 name, UUID target, boolean isSelf) {
            super(panel, name, Icons.PLAYER);
            this.target = target;
            this.isSelf = isSelf;
        }

        @Override
        public void addMouseOverText(TooltipList list) {
            list.add(getTitle());
            list.add(
                    class_2561.method_43471("perplayerquests.per_player.picker.left_reset")
                            .method_27692(class_124.field_1080));
            // The complete hint is left out of the whole-file picker because right clicks send
            // nothing there.
            if (!wholeFile) {
                list.add(
                        class_2561.method_43471("perplayerquests.per_player.picker.right_complete")
                                .method_27692(class_124.field_1080));
            }
        }

        @Override
        public void onClicked(MouseButton button) {
            playClickSound();
            // A right click in the whole-file picker only plays the sound and keeps the screen
            // open; any other button, middle included, falls through to reset.
            if (button.isRight()) {
                if (!wholeFile) {
                    send(PerPlayerAdminPacket.Action.COMPLETE, target);
                }
                return;
            }
            sendReset(target);
        }

        @Override
        public void draw(class_332 g, Theme t, int x, int y, int w, int h) {
            // The hover shade takes priority over the self highlight; other rows use the plain
            // dark fill.
            Color4I bg = isMouseOver()
                    ? Color4I.rgb(48, 48, 58)
                    : (isSelf ? Color4I.rgb(40, 36, 20) : Color4I.rgb(26, 26, 32));
            bg.draw(g, x, y, w, h);
            // One-pixel separator along the row's bottom edge.
            Color4I.rgb(60, 60, 68).draw(g, x, y + h - 1, w, 1);
            // Centres the 16-pixel icon vertically: in a 22-tall row it sits at y + 3.
            drawIcon(g, t, x + 4, y + (h - 16) / 2, 16, 16);
            // Text starts after the 4 inset, the 16 icon and a 4 gap, and is centred by font
            // height.
            t.drawString(g, getTitle(), x + 24, y + (h - t.getFontHeight()) / 2, Color4I.WHITE, 0);
        }
    }

    // Bottom panel --------------------------------------------------------

    private final class FooterPanel extends Panel {
        private Button cancel;

        FooterPanel(Panel parent) {
            super(parent);
        }

        @Override
        public void addWidgets() {
            // Enter here takes the typed-name path instead of a row click.
            nameBox = new TextBox(this) {
                @Override
                public void onEnterPressed() {
                    sendToTypedName();
                }
            };
            nameBox.ghostText = class_2561.method_43471("perplayerquests.per_player.picker.type_name")
                    .getString();
            nameBox.textColor = Color4I.WHITE;
            add(nameBox);

            // Cancel closes with false, like doCancel, and sends nothing.
            cancel = SimpleTextButton.cancel(this, b -> closeGui(false), TextComponentUtils.hotkeyTooltip("ESC"));
            add(cancel);
        }

        @Override
        public void alignWidgets() {
            int y = PAD;
            // Cancel sits 5 from the right edge and the name box fills the rest, with width W -
            // cancelWidth - 26. With W 200 and a cancel width of 50, that gives 124, so the box
            // ends at 132 and Cancel starts at 145.
            cancel.setPos(getWidth() - cancel.width - 5, y);
            nameBox.setPosAndSize(PAD, y, getWidth() - cancel.width - PAD * 2 - 10, 18);
        }

        @Override
        public void drawBackground(class_332 g, Theme t, int x, int y, int w, int h) {
            t.drawPanelBackground(g, x, y, w, h);
            // A translucent one-pixel line along the top edge separates the footer from the list.
            Color4I.GRAY.withAlpha(64).draw(g, x, y, w, 1);
        }
    }
}
