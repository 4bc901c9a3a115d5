package net.minecraft.world.entity;

/** Stand-in for net.minecraft.world.entity.SpawnPlacementType (no game here): plain state only. */
public interface SpawnPlacementType {
}
