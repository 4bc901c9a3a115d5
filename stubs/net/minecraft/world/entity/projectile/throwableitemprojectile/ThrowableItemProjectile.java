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
 * Stand-in for Minecraft's ThrowableItemProjectile: an item thrown from its owner's eyes. With no flight here it lands
 * on its first tick, on the block under it, and is gone once it hits.
 */
public abstract class ThrowableItemProjectile extends Projectile {
    private ItemStack item = ItemStack.EMPTY;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level, LivingEntity owner,
                                      ItemStack item) {
        this(type, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        this.item = item.copy();
    }

    public ItemStack getItem() {
        return item;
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
