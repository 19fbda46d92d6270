package net.minecraft;

import com.mojang.brigadier.Message;

/** Stand-in for Minecraft's Component (class_2561): a piece of chat text. */
public interface class_2561 extends Message {
    /** literal */
    static class_5250 method_43470(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    /** translatable */
    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    /** translatable with arguments */
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    /** copy: a literal holding this component's full text. */
    default class_5250 method_27661() {
        return method_43470(getString());
    }
}
