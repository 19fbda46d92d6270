package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Color4I;

/** Stand-in for FTB Library's TextBox: a one-line text field. */
public class TextBox extends Widget {
    public String ghostText = "";
    public Color4I textColor = Color4I.WHITE;
    private String text = "";

    public TextBox(Panel panel) {
        super(panel);
    }

    public String getText() {
        return text;
    }

    /** Sets the text, then calls {@link #onTextChanged()}. */
    public void setText(String newText) {
        this.text = newText;
        onTextChanged();
    }

    public void onTextChanged() {
    }

    public void onEnterPressed() {
    }

    /** For the host: the user pressed Enter in this box. */
    public void pressEnter() {
        onEnterPressed();
    }
}
