package net.minecraft.world.damagesource;

/** Stand-in for net.minecraft.world.damagesource.DamageSource (no game here): plain state only. */
public class DamageSource {
}
