package net.minecraft.core.particles;

/** Stand-in for net.minecraft.core.particles.ParticleTypes (no game here): plain state only. */
public class ParticleTypes {
}
