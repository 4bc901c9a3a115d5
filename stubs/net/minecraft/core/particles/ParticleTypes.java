package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/** Stand-in for net.minecraft.core.particles.ParticleTypes: the vanilla particles this project shows. */
public final class ParticleTypes {
    public static final SimpleParticleType ASH = register("ash");
    public static final SimpleParticleType CLOUD = register("cloud");
    public static final SimpleParticleType ENCHANT = register("enchant");
    public static final SimpleParticleType END_ROD = register("end_rod");
    public static final SimpleParticleType EXPLOSION_EMITTER = register("explosion_emitter");
    public static final SimpleParticleType FALLING_SPORE_BLOSSOM = register("falling_spore_blossom");
    public static final SimpleParticleType FLAME = register("flame");
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager");
    public static final SimpleParticleType POOF = register("poof");
    public static final SimpleParticleType PORTAL = register("portal");
    public static final SimpleParticleType SNOWFLAKE = register("snowflake");
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame");
    public static final SimpleParticleType SWEEP_ATTACK = register("sweep_attack");
    public static final SimpleParticleType WHITE_ASH = register("white_ash");
    public static final SimpleParticleType WITCH = register("witch");

    private ParticleTypes() {}

    private static SimpleParticleType register(String name) {
        // Unlike the game's, these types go into no particle type registry and carry no
        // override-limiter flag; each is only its id.
        return new SimpleParticleType(Identifier.withDefaultNamespace(name));
    }
}
