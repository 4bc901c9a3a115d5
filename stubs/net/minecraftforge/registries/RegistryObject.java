package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Stand-in for Forge's RegistryObject: a value that a DeferredRegister will register, looked up once it is. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Identifier id;

    RegistryObject(ResourceKey<? extends Registry<?>> registryKey, Identifier id) {
        this.registryKey = registryKey;
        this.id = id;
    }

    public Identifier getId() {
        return id;
    }

    public boolean isPresent() {
        Registry<?> registry = BuiltInRegistries.registry(registryKey);
        return registry != null && registry.containsKey(id);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (!isPresent()) {
            throw new NullPointerException("Registry Object not present: " + id);
        }
        // Looked up on each call, where Forge's RegistryObject keeps the value once its registry
        // event fills it.
        return (T) BuiltInRegistries.registry(registryKey).getValue(id);
    }
}
