package com.mojang.brigadier;

/** Stand-in for Brigadier's Message: something with a plain-text form. */
public interface Message {
    String getString();
}
