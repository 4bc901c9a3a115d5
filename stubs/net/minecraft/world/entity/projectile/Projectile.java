package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;

/** Stand-in for net.minecraft.world.entity.projectile.Projectile (no game here): plain state only. */
public abstract class Projectile extends Entity {
}
