/*
 * Keeps one modify-entries Event per creative tab key, created on first request and exposed as a
 * map so callers can walk every tab with listeners.
 */
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;

public final class ItemGroupEvents {
    /**
     * Insertion order is kept, so iteration follows the order in which each tab's event was first
     * requested.
     */
    private static final Map<ResourceKey<CreativeModeTab>, Event<ModifyEntries>> EVENTS = new LinkedHashMap<>();

    private ItemGroupEvents() {}

    public static Event<ModifyEntries> modifyEntriesEvent(ResourceKey<CreativeModeTab> key) {
        // The same key always yields the same Event, so listeners added across calls accumulate.
        return EVENTS.computeIfAbsent(key, ignored -> new Event<>());
    }

    public static Map<ResourceKey<CreativeModeTab>, Event<ModifyEntries>> events() {
        // Returns the live map, not a copy.
        return EVENTS;
    }

    @FunctionalInterface
    public interface ModifyEntries {
        void modifyEntries(CreativeModeTab.Output entries);
    }
}
