package net.minecraftforge.eventbus.api.bus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Forge's BusGroup: a named set of buses, one per event type (the mod bus is one group).
 */
public final class BusGroup {
    public static final BusGroup DEFAULT = new BusGroup("default");

    private final String name;
    private final Map<Class<?>, EventBus<?>> buses = new ConcurrentHashMap<>();

    private BusGroup(String name) {
        this.name = name;
    }

    public static BusGroup create(String name) {
        return new BusGroup(name);
    }

    public String name() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public <T> EventBus<T> getBus(Class<T> type) {
        return (EventBus<T>) buses.computeIfAbsent(type, ignored -> new EventBus<>());
    }
}
