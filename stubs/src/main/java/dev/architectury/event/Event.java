package dev.architectury.event;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Architectury's Event: listeners kept in order, fired by the host. */
public interface Event<T> {
    void register(T listener);

    /** The registered listeners, for the host that fires the event. */
    List<T> listeners();

    static <T> Event<T> create() {
        List<T> listeners = new ArrayList<>();
        return new Event<>() {
            @Override
            public void register(T listener) {
                listeners.add(listener);
            }

            @Override
            public List<T> listeners() {
                return listeners;
            }
        };
    }
}
