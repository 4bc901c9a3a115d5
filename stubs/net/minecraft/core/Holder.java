package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** Stand-in for Minecraft's Holder: a value, with its registry key when it has one. */
public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().filter(key::equals).isPresent();
    }

    /** In the tag: this holder's key is one of the tag's listed members. */
    default boolean is(TagKey<T> tag) {
        // Here membership is the tag's own list. In the game, tags are bound to holders when data
        // loads.
        return unwrapKey().filter(key -> key.isFor(tag.registry()) && tag.members().contains(key.identifier())).isPresent();
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }
    }

    /** A value registered under a key; equal holders are the same registered value. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }
    }
}
