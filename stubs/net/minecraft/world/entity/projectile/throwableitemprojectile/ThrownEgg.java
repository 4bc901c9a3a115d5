package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * Stand-in for net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEgg: a thrown egg that breaks where
 * it lands (no chicks hatch here).
 */
public class ThrownEgg extends ThrowableItemProjectile {
    public ThrownEgg(EntityType<? extends ThrownEgg> type, Level level) {
        super(type, level);
    }

    public ThrownEgg(Level level, LivingEntity owner, ItemStack item) {
        super(EntityType.EGG, level, owner, item);
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
    }
}
