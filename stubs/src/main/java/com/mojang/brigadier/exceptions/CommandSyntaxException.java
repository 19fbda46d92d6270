package com.mojang.brigadier.exceptions;

/** Stand-in for brigadier's CommandSyntaxException: a checked exception carrying a message. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
