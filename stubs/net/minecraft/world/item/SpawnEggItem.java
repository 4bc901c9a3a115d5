package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;

/** Stand-in for Minecraft's SpawnEggItem: an item that keeps the entity type it spawns. */
public class SpawnEggItem extends Item {
    private final EntityType<?> type;

    /**
     * Using it spawns nothing here, unlike Minecraft.
     */
    public SpawnEggItem(Properties properties) {
        super(properties);
        this.type = properties.spawnEggType;
    }
}
