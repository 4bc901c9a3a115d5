package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * Stand-in for net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion: a thrown potion.
 * Where it lands, its effects reach the living things within four blocks.
 */
public abstract class AbstractThrownPotion extends ThrowableItemProjectile {
    protected AbstractThrownPotion(EntityType<? extends AbstractThrownPotion> type, Level level) {
        super(type, level);
    }

    protected AbstractThrownPotion(EntityType<? extends AbstractThrownPotion> type, Level level, LivingEntity owner, ItemStack item) {
        super(type, level, owner, item);
    }

    @Override
    protected void onHit(HitResult hit) {
        if (level() instanceof ServerLevel level) {
            onHitAsPotion(level, getItem(), hit);
        }
        super.onHit(hit);
    }

    protected abstract void onHitAsPotion(ServerLevel level, ItemStack potion, HitResult hit);

    /** Gives the potion's effects, their durations scaled, to the living things near where it landed. */
    protected void applyEffects(ServerLevel level, ItemStack potion, float durationScale) {
        PotionContents contents = potion.get(DataComponents.POTION_CONTENTS);
        if (contents == null) {
            return;
        }
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(4.0, 2.0, 4.0),
                LivingEntity::isAlive)) {
            for (MobEffectInstance effect : contents.getAllEffects()) {
                // Every entity in the box gets the same duration here, whereas the game scales
                // splash effects down with distance and applies instant effects at once.
                entity.addEffect(new MobEffectInstance(effect.getEffect(), Math.round(effect.getDuration() * durationScale),
                        effect.getAmplifier(), effect.isAmbient(), effect.isVisible(), effect.showIcon()));
            }
        }
    }
}
