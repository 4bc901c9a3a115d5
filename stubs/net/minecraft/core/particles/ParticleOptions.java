package net.minecraft.core.particles;

/** Stand-in for net.minecraft.core.particles.ParticleOptions (no game here): plain state only. */
public interface ParticleOptions {
}
