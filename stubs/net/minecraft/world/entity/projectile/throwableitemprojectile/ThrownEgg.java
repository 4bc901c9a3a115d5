package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Stand-in for net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEgg: a thrown egg. With no flight
 * here it lands on its first tick, on the block under it, and breaks (no chicks hatch here).
 */
public class ThrownEgg extends Projectile {
    public ThrownEgg(EntityType<? extends ThrownEgg> type, Level level) {
        super(type, level);
    }

    public ThrownEgg(Level level, LivingEntity owner, ItemStack item) {
        this(EntityType.EGG, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
    }

    @Override
    public void tick() {
        super.tick();
        if (!isRemoved()) {
            onHit(new BlockHitResult(position(), Direction.UP, blockPosition().below(), false));
        }
    }

    protected void onHit(HitResult hit) {
        discard();
    }
}
