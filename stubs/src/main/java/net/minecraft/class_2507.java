package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

/**
 * Stand-in for Minecraft's NbtIo (class_2507): reads and writes a compound to a file in a plain
 * binary format of its own (a type byte, then the payload; compounds and lists are prefixed by their
 * entry count).
 */
public final class class_2507 {
    private static final int BYTE = 1;
    private static final int INT = 3;
    private static final int LONG = 4;
    private static final int STRING = 8;
    private static final int LIST = 9;
    private static final int COMPOUND = 10;
    /**
     * In Minecraft's NBT, type 11 is the int-array tag, and a UUID is stored as four ints; here it
     * is a separate tag holding two longs.
     */
    private static final int UUID_TAG = 11;

    private class_2507() {}

    /** read(Path) */
    public static class_2487 method_10633(Path path) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
            if (readTag(in) instanceof class_2487 c) return c;
            throw new IOException("Not a compound: " + path);
        }
    }

    /** write(CompoundTag, Path) */
    public static void method_10630(class_2487 tag, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(path)))) {
            writeTag(out, tag);
        }
    }

    private static void writeTag(DataOutputStream out, class_2520 tag) throws IOException {
        if (tag instanceof class_2487 c) {
            out.writeByte(COMPOUND);
            // Minecraft writes no entry count: it ends a compound with an end tag, and writes each
            // entry's type byte before its name.
            out.writeInt(c.method_10541().size());
            for (String key : c.method_10541()) {
                out.writeUTF(key);
                writeTag(out, c.method_10580(key));
            }
        } else if (tag instanceof class_2499 l) {
            out.writeByte(LIST);
            // Minecraft's list tag also writes the element type byte before this length.
            out.writeInt(l.size());
            for (class_2520 t : l) writeTag(out, t);
        } else {
            Object v = ((class_2487.Value) tag).value;
            if (v instanceof Byte b) {
                out.writeByte(BYTE);
                out.writeByte(b);
            } else if (v instanceof Integer i) {
                out.writeByte(INT);
                out.writeInt(i);
            } else if (v instanceof Long n) {
                out.writeByte(LONG);
                out.writeLong(n);
            } else if (v instanceof String s) {
                out.writeByte(STRING);
                out.writeUTF(s);
            } else {
                UUID u = (UUID) v;
                out.writeByte(UUID_TAG);
                out.writeLong(u.getMostSignificantBits());
                out.writeLong(u.getLeastSignificantBits());
            }
        }
    }

    private static class_2520 readTag(DataInputStream in) throws IOException {
        int type = in.readByte();
        return switch (type) {
            case BYTE -> new class_2487.Value(in.readByte());
            case INT -> new class_2487.Value(in.readInt());
            case LONG -> new class_2487.Value(in.readLong());
            case STRING -> new class_2487.Value(in.readUTF());
            case UUID_TAG -> new class_2487.Value(new UUID(in.readLong(), in.readLong()));
            case LIST -> {
                class_2499 l = new class_2499();
                int n = in.readInt();
                for (int i = 0; i < n; i++) l.add(readTag(in));
                yield l;
            }
            case COMPOUND -> {
                class_2487 c = new class_2487();
                int n = in.readInt();
                for (int i = 0; i < n; i++) {
                    String key = in.readUTF();
                    c.method_10566(key, readTag(in));
                }
                yield c;
            }
            default -> throw new IOException("Unknown tag type " + type);
        };
    }
}
