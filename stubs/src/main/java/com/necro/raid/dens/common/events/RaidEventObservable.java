// Stand-in for Cobblemon Raid Dens: an event channel that calls its subscribers in subscription order.
package com.necro.raid.dens.common.events;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class RaidEventObservable<T> {
    private final List<Consumer<T>> handlers = new ArrayList<>();

    public void subscribe(Consumer<T> handler) {
        handlers.add(handler);
    }

    public void emit(T event) {
        for (Consumer<T> handler : List.copyOf(handlers)) {
            handler.accept(event);
        }
    }
}
