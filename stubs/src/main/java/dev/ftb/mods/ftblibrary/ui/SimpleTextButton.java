package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2561;

/** Stand-in for FTB Library's SimpleTextButton: a text button, 50 wide by default. */
public abstract class SimpleTextButton extends Button {
    public SimpleTextButton(Panel panel, class_2561 title, Icon icon) {
        super(panel, title, icon);
        width = 50;
    }

    /** A Cancel button whose click runs {@code onClick}; the tooltip lines show on mouse-over. */
    public static SimpleTextButton cancel(Panel panel, Consumer<MouseButton> onClick, class_2561... tooltip) {
        List<class_2561> lines = List.of(tooltip);
        return new SimpleTextButton(panel, class_2561.method_43471("gui.cancel"), Icons.CANCEL) {
            @Override
            public void onClicked(MouseButton button) {
                onClick.accept(button);
            }

            @Override
            public void addMouseOverText(TooltipList list) {
                lines.forEach(list::add);
            }
        };
    }
}
