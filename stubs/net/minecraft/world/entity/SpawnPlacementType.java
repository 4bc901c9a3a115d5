package net.minecraft.world.entity;

/** Stand-in for net.minecraft.world.entity.SpawnPlacementType: where a spawn rule places a mob. */
public interface SpawnPlacementType {
}
