package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for net.minecraft.world.entity.item.PrimedTnt: a lit TNT that explodes when its fuse runs out. */
public class PrimedTnt extends Entity {
    private int fuse = 80;
    private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        this(EntityType.TNT, level);
        setPos(x, y, z);
        double angle = level.random.nextDouble() * Math.PI * 2.0;
        setDeltaMovement(-Math.sin(angle) * 0.02, 0.2, -Math.cos(angle) * 0.02);
        this.owner = owner;
    }

    public void setFuse(int fuse) {
        this.fuse = fuse;
    }

    @Override
    public void tick() {
        // No gravity, motion or friction is applied, so the TNT stays where it was placed, unlike
        // the game's.
        super.tick();
        if (--fuse <= 0) {
            discard();
            if (!level().isClientSide()) {
                level().explode(this, getX(), getY() + 0.0625, getZ(), 4.0F, Level.ExplosionInteraction.TNT);
            }
        }
    }
}
