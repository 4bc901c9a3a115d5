package net.minecraft.world.entity;

/** Stand-in for net.minecraft.world.entity.EntityType (no game here): plain state only. */
public class EntityType<T extends Entity> {
}
