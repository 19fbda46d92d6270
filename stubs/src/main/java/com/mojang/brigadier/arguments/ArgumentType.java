package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in for brigadier's ArgumentType: turns one whitespace-separated token into a value. */
public interface ArgumentType<T> {
    T parse(String token) throws CommandSyntaxException;
}
