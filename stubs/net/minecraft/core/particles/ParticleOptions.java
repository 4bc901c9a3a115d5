package net.minecraft.core.particles;

/** Stand-in for net.minecraft.core.particles.ParticleOptions: what kind of particle a level is asked to show. */
public interface ParticleOptions {
}
