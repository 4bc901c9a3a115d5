package net.minecraft.tags;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Stand-in for net.minecraft.tags.TagKey: a named tag of one registry. Its members (ids of registry values) are
 * listed where the tag is declared, as the game's data pack would list them.
 */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location, Set<Identifier> members) {
    /**
     * Vanilla keys carry no members; registries bind them.
     */
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, String name, String... members) {
        return new TagKey<>(registry, Identifier.withDefaultNamespace(name),
                Arrays.stream(members).map(Identifier::withDefaultNamespace).collect(Collectors.toUnmodifiableSet()));
    }
}
