package net.minecraft.world.entity;

/** Stand-in for net.minecraft.world.entity.LivingEntity (no game here): plain state only. */
public abstract class LivingEntity extends Entity {
}
