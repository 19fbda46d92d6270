package dev.architectury.networking;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Stand-in for Architectury's NetworkManager: receivers kept per side and payload type. A payload
 * is delivered by encoding it with its codec into a buffer and decoding it for the receiver.
 */
public final class NetworkManager {
    private NetworkManager() {}

    public enum Side { S2C, C2S }

    @FunctionalInterface
    public interface NetworkReceiver<T> {
        void receive(T value, PacketContext context);
    }

    public interface PacketContext {
        class_1657 getPlayer();

        void queue(Runnable task);
    }

    private record Receiver<T>(class_9139<? super class_9129, T> codec, NetworkReceiver<T> receiver) {
        T deliver(class_8710 payload, class_1657 player) {
            class_9129 buf = new class_9129();
            @SuppressWarnings("unchecked") T value = (T) payload;
            codec.encode(buf, value);
            T decoded = codec.decode(buf);
            receiver.receive(decoded, new PacketContext() {
                @Override public class_1657 getPlayer() { return player; }
                @Override public void queue(Runnable task) { task.run(); }
            });
            return decoded;
        }
    }

    private static final Map<Side, Map<class_2960, Receiver<?>>> RECEIVERS = new EnumMap<>(Side.class);

    public static <T extends class_8710> void registerReceiver(Side side, class_8710.class_9154<T> type,
            class_9139<? super class_9129, T> codec, NetworkReceiver<T> receiver) {
        RECEIVERS.computeIfAbsent(side, s -> new HashMap<>()).put(type.comp_2242(), new Receiver<>(codec, receiver));
    }

    public static boolean hasReceiver(Side side, class_8710.class_9154<?> type) {
        return RECEIVERS.getOrDefault(side, Map.of()).containsKey(type.comp_2242());
    }

    /** Host: hands a payload to the receiver on the given side; returns what that side decoded. */
    public static class_8710 deliver(Side side, class_8710 payload, class_1657 player) {
        Receiver<?> receiver = RECEIVERS.getOrDefault(side, Map.of()).get(payload.method_56479().comp_2242());
        if (receiver == null) throw new IllegalStateException("no " + side + " receiver for " + payload.method_56479().comp_2242());
        return (class_8710) receiver.deliver(payload, player);
    }
}
