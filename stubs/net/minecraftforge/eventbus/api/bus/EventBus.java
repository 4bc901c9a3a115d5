package net.minecraftforge.eventbus.api.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stand-in for Forge's EventBus 7 bus of one event type: listeners run in the order they were added.
 */
public class EventBus<T> {
    protected final List<Consumer<T>> listeners = new CopyOnWriteArrayList<>();

    public static <T> EventBus<T> create(Class<T> type) {
        return new EventBus<>();
    }

    public void addListener(Consumer<T> listener) {
        listeners.add(listener);
    }

    /** Fires the event; returns true when a listener cancelled it (never, on a bus that can't cancel). */
    public boolean post(T event) {
        for (Consumer<T> listener : listeners) {
            listener.accept(event);
        }
        return false;
    }
}
