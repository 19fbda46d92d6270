package dev.architectury.event.events.common;

import dev.architectury.event.Event;

import net.minecraft.class_3222;

/** Stand-in for Architectury's player events: the server fires PLAYER_JOIN when a player joins. */
public interface PlayerEvent {
    Event<PlayerJoin> PLAYER_JOIN = Event.create();

    @FunctionalInterface
    interface PlayerJoin {
        void join(class_3222 player);
    }
}
