package net.minecraft;

/** Stand-in for Minecraft's StreamCodec (class_9139): an encoder and a decoder for one value type. */
public interface class_9139<B, V> extends class_9141<B, V>, class_9142<B, V> {
    /** of(encoder, decoder) */
    static <B, V> class_9139<B, V> method_56437(class_9142<B, V> encoder, class_9141<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) {
                return decoder.decode(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.encode(buf, value);
            }
        };
    }
}
