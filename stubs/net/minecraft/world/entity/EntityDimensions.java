package net.minecraft.world.entity;

/** Stand-in for net.minecraft.world.entity.EntityDimensions: an entity type's width, height and eye height. */
public record EntityDimensions(float width, float height, float eyeHeight) {
}
