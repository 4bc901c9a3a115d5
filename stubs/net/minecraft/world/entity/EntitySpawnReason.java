package net.minecraft.world.entity;

/** Stand-in for net.minecraft.world.entity.EntitySpawnReason (no game here): plain state only. */
public enum EntitySpawnReason {
    ;
}
