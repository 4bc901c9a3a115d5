package net.minecraft.world.entity.projectile;

/** Stand-in for net.minecraft.world.entity.projectile.FishingHook (no game here): plain state only. */
public class FishingHook extends Projectile {
}
