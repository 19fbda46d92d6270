package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Minecraft's CompoundTag (class_2487): named tags in insertion order. Booleans are
 * stored as bytes; absent or mismatched keys read as false, 0, "" or an empty tag.
 */
public class class_2487 implements class_2520 {
    private final Map<String, class_2520> tags = new LinkedHashMap<>();

    /** A single value (Byte, Integer, Long, String or UUID) stored under a key. */
    static final class Value implements class_2520 {
        final Object value;

        Value(Object value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Value v && value.equals(v.value);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }

        @Override
        public String toString() {
            if (value instanceof Byte) return value + "b";
            if (value instanceof Long) return value + "L";
            if (value instanceof String) return "\"" + value + "\"";
            return value.toString();
        }
    }

    /** putBoolean */
    public void method_10556(String key, boolean value) {
        tags.put(key, new Value((byte) (value ? 1 : 0)));
    }

    /** putString */
    public void method_10582(String key, String value) {
        tags.put(key, new Value(value));
    }

    /** putInt */
    public void method_10569(String key, int value) {
        tags.put(key, new Value(value));
    }

    /** putLong */
    public void method_10544(String key, long value) {
        tags.put(key, new Value(value));
    }

    /** putUUID */
    public void method_25927(String key, UUID value) {
        tags.put(key, new Value(value));
    }

    /** put: returns the tag previously under the key, or null. */
    public class_2520 method_10566(String key, class_2520 tag) {
        return tags.put(key, tag);
    }

    /** get: the tag under the key, or null. */
    public class_2520 method_10580(String key) {
        return tags.get(key);
    }

    /** contains */
    public boolean method_10545(String key) {
        return tags.containsKey(key);
    }

    /** getBoolean: false when absent. */
    public boolean method_10577(String key) {
        return tags.get(key) instanceof Value v && v.value instanceof Number n && n.intValue() != 0;
    }

    /** getString: "" when absent. */
    public String method_10558(String key) {
        return tags.get(key) instanceof Value v && v.value instanceof String s ? s : "";
    }

    /** getInt: 0 when absent. */
    public int method_10550(String key) {
        return tags.get(key) instanceof Value v && v.value instanceof Number n ? n.intValue() : 0;
    }

    /** getLong: 0 when absent. */
    public long method_10537(String key) {
        return tags.get(key) instanceof Value v && v.value instanceof Number n ? n.longValue() : 0L;
    }

    /** getUUID: the key must hold a UUID put with putUUID. */
    public UUID method_25926(String key) {
        return (UUID) ((Value) tags.get(key)).value;
    }

    /** getCompound: a new empty compound (not stored) when absent. */
    public class_2487 method_10562(String key) {
        return tags.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** getList: a new empty list (not stored) when absent; the element type is not checked. */
    public class_2499 method_10554(String key, int type) {
        return tags.get(key) instanceof class_2499 l ? l : new class_2499();
    }

    /** getAllKeys: a live view of the keys, in insertion order. */
    public Set<String> method_10541() {
        return tags.keySet();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, class_2520> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
