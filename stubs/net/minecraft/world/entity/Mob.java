package net.minecraft.world.entity;

/** Stand-in for net.minecraft.world.entity.Mob (no game here): plain state only. */
public abstract class Mob extends LivingEntity {
}
