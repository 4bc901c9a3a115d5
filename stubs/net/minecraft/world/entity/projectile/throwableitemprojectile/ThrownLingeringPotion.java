package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.projectile.Projectile;

/** Stand-in for net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownLingeringPotion (no game here): plain state only. */
public class ThrownLingeringPotion extends Projectile {
}
