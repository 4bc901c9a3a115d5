package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.projectile.Projectile;

/** Stand-in for net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEgg (no game here): plain state only. */
public class ThrownEgg extends Projectile {
}
