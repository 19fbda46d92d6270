/*
 * A true/false setting whose edited text parses as false unless it reads "true", ignoring case.
 */
package dev.ftb.mods.ftblibrary.config;

import java.util.function.Consumer;

/** Stand-in for FTB Library's BooleanConfig: a true/false setting. */
public class BooleanConfig extends ConfigValue<Boolean> {
    public BooleanConfig(String id, boolean value, Consumer<Boolean> setter, boolean defaultValue) {
        super(id, value, setter, defaultValue);
    }

    @Override
    public Boolean parse(String text) {
        return Boolean.parseBoolean(text);
    }
}
