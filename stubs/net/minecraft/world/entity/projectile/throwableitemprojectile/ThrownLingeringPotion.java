package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * Stand-in for net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownLingeringPotion: its cloud is not
 * kept here; those near the hit get the effects at a quarter length, as a cloud gives them.
 */
public class ThrownLingeringPotion extends AbstractThrownPotion {
    public ThrownLingeringPotion(EntityType<? extends ThrownLingeringPotion> type, Level level) {
        super(type, level);
    }

    public ThrownLingeringPotion(Level level, LivingEntity owner, ItemStack item) {
        super(EntityType.LINGERING_POTION, level, owner, item);
    }

    @Override
    protected void onHitAsPotion(ServerLevel level, ItemStack potion, HitResult hit) {
        applyEffects(level, potion, 0.25F);
    }
}
