package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.bus.BusGroup;

/**
 * Stand-in for Forge's DeferredRegister: entries named now, created and registered when the loader
 * posts the RegisterEvent of their registry on the mod bus.
 */
public final class DeferredRegister<T> {
    private final ResourceKey<Registry<T>> registryKey;
    private final String modId;
    private final Map<Identifier, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    private DeferredRegister(ResourceKey<Registry<T>> registryKey, String modId) {
        this.registryKey = registryKey;
        this.modId = modId;
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modId) {
        return new DeferredRegister<>(registry.getRegistryKey(), modId);
    }

    public static <T> DeferredRegister<T> create(ResourceKey<Registry<T>> registryKey, String modId) {
        return new DeferredRegister<>(registryKey, modId);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        }
        Identifier id = Identifier.fromNamespaceAndPath(modId, name);
        if (entries.putIfAbsent(id, supplier) != null) {
            throw new IllegalArgumentException("Duplicate registration " + name);
        }
        return new RegistryObject<>(registryKey, id);
    }

    public ResourceKey<T> key(String name) {
        return ResourceKey.create(registryKey, Identifier.fromNamespaceAndPath(modId, name));
    }

    public void register(BusGroup modBusGroup) {
        RegisterEvent.getBus(modBusGroup).addListener(event -> {
            if (event.getRegistryKey().identifier().equals(registryKey.identifier())) {
                registered = true;
                entries.forEach((id, supplier) -> event.register(registryKey, id, supplier::get));
            }
        });
    }
}
