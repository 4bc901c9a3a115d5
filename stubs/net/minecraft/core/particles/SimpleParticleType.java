package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/** Stand-in for net.minecraft.core.particles.SimpleParticleType: a particle with no options, named by its id. */
public record SimpleParticleType(Identifier id) implements ParticleOptions {
}
