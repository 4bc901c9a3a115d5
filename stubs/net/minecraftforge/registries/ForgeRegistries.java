package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

/** Stand-in for Forge's ForgeRegistries: the registries this project names, backed by the game's own. */
public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = of(Registries.ITEM);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = of(Registries.ENTITY_TYPE);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = of(Registries.SOUND_EVENT);

    private ForgeRegistries() {}

    /**
     * Gives only the key; Forge's registries also look up and hold values.
     */
    private static <T> IForgeRegistry<T> of(ResourceKey<Registry<T>> key) {
        return () -> key;
    }
}
