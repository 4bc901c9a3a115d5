package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** Stand-in for Forge's IForgeRegistry: a Forge view of one of the game's registries. */
public interface IForgeRegistry<T> {
    /**
     * Only the key; Forge's interface also looks values up.
     */
    ResourceKey<Registry<T>> getRegistryKey();
}
