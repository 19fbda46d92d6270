package dev.ftb.mods.ftblibrary.config;

import java.util.function.Consumer;

/**
 * Stand-in for FTB Library's ConfigValue: one editable setting of a config screen. Editing it
 * ({@link #edit(String)}) parses the text and hands the new value to the setter.
 */
public abstract class ConfigValue<T> {
    public final String id;
    public T value;
    public final T defaultValue;
    public final Consumer<T> setter;
    public String nameKey;

    protected ConfigValue(String id, T value, Consumer<T> setter, T defaultValue) {
        this.id = id;
        this.value = value;
        this.setter = setter;
        this.defaultValue = defaultValue;
    }

    public ConfigValue<T> setNameKey(String nameKey) {
        this.nameKey = nameKey;
        return this;
    }

    public String getId() {
        return id;
    }

    public T getValue() {
        return value;
    }

    /** Turns the text typed into the config screen into a value. */
    public abstract T parse(String text);

    /** What editing the setting in the config screen does: parse, store, call the setter. */
    public void edit(String text) {
        value = parse(text);
        setter.accept(value);
    }
}
