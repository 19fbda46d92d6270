package dev.ftb.mods.ftblibrary.config;

import java.util.function.Consumer;

/** Stand-in for FTB Library's EnumConfig: a setting chosen from the values of a {@link NameMap}. */
public class EnumConfig<E> extends ConfigValue<E> {
    public final NameMap<E> nameMap;

    public EnumConfig(String id, E value, Consumer<E> setter, NameMap<E> nameMap) {
        super(id, value, setter, nameMap.defaultValue);
        this.nameMap = nameMap;
    }

    /** The map's value with that name, else the map's default. */
    @Override
    public E parse(String text) {
        return nameMap.get(text);
    }
}
