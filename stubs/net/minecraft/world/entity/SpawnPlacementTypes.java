package net.minecraft.world.entity;

/** Stand-in for net.minecraft.world.entity.SpawnPlacementTypes (no game here): plain state only. */
public interface SpawnPlacementTypes {
}
