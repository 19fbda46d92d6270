package net.minecraft;

/** Stand-in for Minecraft's RegistryFriendlyByteBuf (class_9129): a FriendlyByteBuf, no registries. */
public class class_9129 extends class_2540 {
    public class_9129() {}
}
