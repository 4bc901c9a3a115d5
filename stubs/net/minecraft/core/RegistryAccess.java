package net.minecraft.core;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Stand-in for net.minecraft.core.RegistryAccess: a world's registries, the built-in ones plus those the game loads
 * from data (here the enchantments, filled with the vanilla ones).
 */
public final class RegistryAccess {
    private final Map<Identifier, Registry<?>> dataRegistries;

    public RegistryAccess() {
        Registry<Enchantment> enchantments = new MappedRegistry<>(Registries.ENCHANTMENT);
        Enchantments.bootstrap(enchantments);
        // Only enchantments come from data here, so lookupOrThrow for biomes or damage types
        // throws in this stub, while a game world has them.
        this.dataRegistries = Map.of(Registries.ENCHANTMENT.identifier(), enchantments);
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = (Registry<T>) dataRegistries.get(key.identifier());
        if (registry == null) {
            registry = BuiltInRegistries.registry(key);
        }
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key.identifier());
        }
        return registry;
    }
}
