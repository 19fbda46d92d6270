package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's Entity: an id, permissions and system messages. */
public abstract class class_1297 implements class_5568, class_2165 {
    private final UUID uuid;

    protected class_1297(UUID uuid) {
        this.uuid = uuid;
    }

    @Override
    public UUID method_5667() {
        return uuid;
    }

    /** hasPermissions: entities other than players have none. */
    public boolean method_5687(int level) {
        return false;
    }

    @Override
    public void method_43496(class_2561 message) {}
}
