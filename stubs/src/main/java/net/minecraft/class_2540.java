package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for Minecraft's FriendlyByteBuf (class_2540): a growable byte buffer with a write index
 * and a read index. Numbers are big-endian; reading past the written end throws
 * IndexOutOfBoundsException.
 */
public class class_2540 {
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public class_2540() {}

    private void put(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) b;
    }

    private byte take() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex " + readerIndex + " >= writerIndex " + writerIndex);
        }
        return data[readerIndex++];
    }

    /** writeLong */
    public class_2540 method_52974(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) put((int) (value >>> shift));
        return this;
    }

    /** Netty ByteBuf.readLong */
    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) value = (value << 8) | (take() & 0xFF);
        return value;
    }

    /** writeBoolean */
    public class_2540 method_52964(boolean value) {
        put(value ? 1 : 0);
        return this;
    }

    /** Netty ByteBuf.readBoolean */
    public boolean readBoolean() {
        return take() != 0;
    }

    /** writeVarInt: 7 bits per byte, low bits first, high bit set on all but the last byte. */
    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            put((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        put(value);
        return this;
    }

    /** readVarInt */
    public int method_10816() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = take();
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    /** writeVarLong */
    public class_2540 method_10791(long value) {
        while ((value & ~0x7FL) != 0) {
            put((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        put((int) value);
        return this;
    }

    /** readVarLong */
    public long method_10792() {
        long value = 0;
        int shift = 0;
        byte b;
        do {
            b = take();
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    /** writeEnum: the ordinal as a varint. */
    public class_2540 method_10817(Enum<?> value) {
        return method_10804(value.ordinal());
    }

    /** readEnum */
    public <T extends Enum<T>> T method_10818(Class<T> type) {
        return type.getEnumConstants()[method_10816()];
    }

    /** writeUUID: the two halves as longs. */
    public class_2540 method_10797(UUID value) {
        method_52974(value.getMostSignificantBits());
        return method_52974(value.getLeastSignificantBits());
    }

    /** readUUID */
    public UUID method_10790() {
        return new UUID(readLong(), readLong());
    }

    /** writeUtf: the UTF-8 byte length as a varint, then the bytes. */
    public class_2540 method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        for (byte b : bytes) put(b);
        return this;
    }

    /** readUtf */
    public String method_19772() {
        byte[] bytes = new byte[method_10816()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = take();
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
