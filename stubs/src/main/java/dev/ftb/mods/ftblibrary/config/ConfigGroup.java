package dev.ftb.mods.ftblibrary.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for FTB Library's ConfigGroup: a named group of settings and subgroups, as filled by
 * the fillConfigGroup handlers. Values and subgroups keep their insertion order.
 */
public class ConfigGroup {
    private final String id;
    private String nameKey;
    private final Map<String, ConfigGroup> subgroups = new LinkedHashMap<>();
    private final List<ConfigValue<?>> values = new ArrayList<>();

    public ConfigGroup(String id) {
        this.id = id;
    }

    public ConfigGroup getOrCreateSubgroup(String subId) {
        // Unlike FTB Library's subgroups, the new subgroup keeps no link back to this group as its
        // parent.
        return subgroups.computeIfAbsent(subId, ConfigGroup::new);
    }

    public ConfigGroup setNameKey(String nameKey) {
        this.nameKey = nameKey;
        return this;
    }

    public BooleanConfig addBool(String valueId, boolean value, Consumer<Boolean> setter, boolean def) {
        BooleanConfig config = new BooleanConfig(valueId, value, setter, def);
        values.add(config);
        return config;
    }

    public <E> EnumConfig<E> addEnum(String valueId, E value, Consumer<E> setter, NameMap<E> map) {
        EnumConfig<E> config = new EnumConfig<>(valueId, value, setter, map);
        values.add(config);
        return config;
    }

    public String getId() {
        return id;
    }

    /** Resolves a dotted path such as "mqt_unique.global"; null when absent. */
    public ConfigValue<?> getValue(String path) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            ConfigGroup sub = subgroups.get(path.substring(0, dot));
            return sub == null ? null : sub.getValue(path.substring(dot + 1));
        }
        for (ConfigValue<?> v : values) {
            if (v.id.equals(path)) {
                return v;
            }
        }
        return null;
    }
}
