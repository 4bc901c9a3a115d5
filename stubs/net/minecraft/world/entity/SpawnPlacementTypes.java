package net.minecraft.world.entity;

/** Stand-in for net.minecraft.world.entity.SpawnPlacementTypes: the placement kinds. */
public interface SpawnPlacementTypes {
    SpawnPlacementType ON_GROUND = new SpawnPlacementType() {
    };
}
