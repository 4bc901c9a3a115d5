package net.minecraft.world.entity;

/** Stand-in for net.minecraft.world.entity.Entity (no game here): plain state only. */
public abstract class Entity {
}
