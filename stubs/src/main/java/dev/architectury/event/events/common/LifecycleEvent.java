package dev.architectury.event.events.common;

import dev.architectury.event.Event;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Architectury's lifecycle events: the server fires them after start and while stopping. */
public interface LifecycleEvent {
    Event<ServerState> SERVER_STARTED = Event.create();
    Event<ServerState> SERVER_STOPPING = Event.create();

    @FunctionalInterface
    interface InstanceState<T> {
        void stateChanged(T instance);
    }

    @FunctionalInterface
    interface ServerState extends InstanceState<MinecraftServer> {}
}
