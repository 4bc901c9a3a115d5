package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;

/** Stand-in for Minecraft's Registry: values by id, in registration order. */
public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    Identifier getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    T getValue(Identifier id);

    Optional<Holder.Reference<T>> get(Identifier id);

    Holder<T> wrapAsHolder(T value);

    boolean containsKey(Identifier id);

    Set<Identifier> keySet();

    Stream<T> stream();

    /** A random registered value, or empty when the registry is empty. */
    Optional<Holder.Reference<T>> getRandom(RandomSource random);

    <V extends T> V registerValue(Identifier id, V value);

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return registry.registerValue(id, value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return registry.registerValue(key.identifier(), value);
    }
}
