package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Stand-in for Forge's RegisterEvent: a mod-bus event posted once per registry, in the game's registry order. */
public final class RegisterEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public static EventBus<RegisterEvent> getBus(BusGroup modBusGroup) {
        return modBusGroup.getBus(RegisterEvent.class);
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /** Registers a value when this event is for the given registry. */
    public <T> void register(ResourceKey<? extends Registry<T>> key, Identifier id, Supplier<T> value) {
        if (key.identifier().equals(registryKey.identifier())) {
            Registry<T> registry = BuiltInRegistries.registry(key);
            if (registry == null) {
                throw new IllegalStateException("No registry " + key.identifier());
            }
            Registry.register(registry, id, value.get());
        }
    }
}
