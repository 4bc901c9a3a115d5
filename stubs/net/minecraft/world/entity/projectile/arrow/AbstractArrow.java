package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.projectile.Projectile;

/** Stand-in for net.minecraft.world.entity.projectile.arrow.AbstractArrow (no game here): plain state only. */
public abstract class AbstractArrow extends Projectile {
}
