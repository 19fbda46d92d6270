package dev.ftb.mods.ftblibrary.icon;

/** Stand-in for FTB Library's Icons: the built-in icons the mod uses. */
public interface Icons {
    Icon PLAYER = new NamedIcon("player");
    Icon CANCEL = new NamedIcon("cancel");
    Icon REFRESH = new NamedIcon("refresh");
}

/** A built-in icon known only by its name. */
final class NamedIcon extends Icon {
    private final String name;

    NamedIcon(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
