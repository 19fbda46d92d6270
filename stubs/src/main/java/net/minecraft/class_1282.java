package net.minecraft;

/** Stand-in for Minecraft's DamageSource (class_1282): only the damage type's id. */
public class class_1282 {
    private final String typeId;

    public class_1282(String typeId) {
        this.typeId = typeId;
    }
}
