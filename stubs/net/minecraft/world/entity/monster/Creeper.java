package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Stand-in for net.minecraft.world.entity.monster.Creeper: once ignited it swells for 30 ticks, then explodes. */
public class Creeper extends Monster {
    private static final int MAX_SWELL = 30;
    private final int explosionRadius = 3;
    private boolean powered;
    private boolean ignited;
    private int swell;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public boolean isPowered() {
        return powered;
    }

    /** Lights the fuse (flint and steel, or the swell goal near a player in the real game). */
    public void ignite() {
        ignited = true;
    }

    @Override
    public void tick() {
        super.tick();
        if (isAlive() && ignited && ++swell >= MAX_SWELL) {
            swell = MAX_SWELL;
            explodeCreeper();
        }
    }

    /**
     * Spreads no effect cloud, unlike the game, which releases the creeper's potion effects on
     * exploding.
     */
    private void explodeCreeper() {
        if (level() instanceof ServerLevel level) {
            dead = true;
            level.explode(this, getX(), getY(), getZ(), explosionRadius * (powered ? 2.0F : 1.0F), Level.ExplosionInteraction.MOB);
            discard();
        }
    }
}
