package dev.ftb.mods.ftblibrary.config;

import java.util.List;

/** Stand-in for FTB Library's NameMap: the choices of an enum setting, with a default. */
public final class NameMap<E> {
    public final E defaultValue;
    public final List<E> values;

    private NameMap(E defaultValue, List<E> values) {
        this.defaultValue = defaultValue;
        this.values = values;
    }

    public static <T> Builder<T> of(T defaultValue, T[] values) {
        return new Builder<>(defaultValue, values);
    }

    /** The value whose name (enum name, else String.valueOf) equals {@code name}; else the default. */
    public E get(String name) {
        for (E v : values) {
            String n = v instanceof Enum<?> e ? e.name() : String.valueOf(v);
            if (n.equals(name)) {
                return v;
            }
        }
        return defaultValue;
    }

    /** Builds a {@link NameMap}. */
    public static final class Builder<T> {
        private final T defaultValue;
        private final T[] values;

        private Builder(T defaultValue, T[] values) {
            this.defaultValue = defaultValue;
            this.values = values;
        }

        public NameMap<T> create() {
            return new NameMap<>(defaultValue, List.of(values));
        }
    }
}
