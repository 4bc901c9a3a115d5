package net.minecraft.world.effect;

/** Stand-in for net.minecraft.world.effect.MobEffect: a kind of status effect, known by its registry id. */
public class MobEffect {
    private final boolean instantenous;

    public MobEffect(boolean instantenous) {
        this.instantenous = instantenous;
    }

    /** Instant effects (healing, harming) act once when applied instead of lasting. */
    public boolean isInstantenous() {
        return instantenous;
    }
}
