package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of listeners, fired by the Forge bridges in registration order.
 */
public final class Event<T> {
    /**
     * Copy-on-write, so registering while listeners are being walked does not throw. A walk sees
     * the list as it was when it began.
     */
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    public List<T> listeners() {
        // Returns the live list, not a copy.
        return listeners;
    }
}
