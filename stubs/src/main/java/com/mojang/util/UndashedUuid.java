package com.mojang.util;

import java.util.UUID;

/** Stand-in for authlib's UndashedUuid: UUIDs as 32 hex digits without dashes. */
public final class UndashedUuid {
    private UndashedUuid() {}

    public static String toString(UUID uuid) {
        return String.format("%016x%016x", uuid.getMostSignificantBits(), uuid.getLeastSignificantBits());
    }

    /** Throws IllegalArgumentException unless the text is exactly 32 hex digits. */
    public static UUID fromString(String text) {
        if (text.length() != 32 || !text.chars().allMatch(c -> Character.digit(c, 16) >= 0)) {
            throw new IllegalArgumentException("Invalid undashed UUID: " + text);
        }
        return new UUID(Long.parseUnsignedLong(text.substring(0, 16), 16),
                Long.parseUnsignedLong(text.substring(16), 16));
    }
}
