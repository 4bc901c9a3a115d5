package net.minecraft.world.entity;

/** Stand-in for net.minecraft.world.entity.EntitySpawnReason: why an entity was created. */
public enum EntitySpawnReason {
    /**
     * Only EVENT here; Minecraft's enum has many more.
     */
    EVENT
}
