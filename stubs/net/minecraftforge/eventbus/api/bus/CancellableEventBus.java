package net.minecraftforge.eventbus.api.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Stand-in for Forge's EventBus 7 bus of a cancellable event: a Predicate listener that returns true
 * cancels the event, and the listeners after it are not run.
 */
public class CancellableEventBus<T> extends EventBus<T> {
    private final List<Predicate<T>> all = new CopyOnWriteArrayList<>();

    public static <T> CancellableEventBus<T> create(Class<T> type) {
        return new CancellableEventBus<>();
    }

    @Override
    public void addListener(Consumer<T> listener) {
        all.add(event -> {
            listener.accept(event);
            return false;
        });
    }

    public void addListener(Predicate<T> listener) {
        all.add(listener);
    }

    @Override
    public boolean post(T event) {
        for (Predicate<T> listener : all) {
            if (listener.test(event)) {
                return true;
            }
        }
        return false;
    }
}
