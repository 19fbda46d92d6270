package net.minecraft;

/** Stand-in for Minecraft's CustomPacketPayload (class_8710): a network payload with a type. */
public interface class_8710 {
    /** type() */
    class_9154<? extends class_8710> method_56479();

    /** Stand-in for CustomPacketPayload.Type: the payload's id (comp_2242). */
    record class_9154<T extends class_8710>(class_2960 comp_2242) {
    }
}
