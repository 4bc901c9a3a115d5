package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/** Stand-in for net.minecraft.world.entity.projectile.arrow.AbstractArrow: an arrow and the damage it deals. */
public abstract class AbstractArrow extends Projectile {
    /**
     * This damage is never read here, whereas the game's arrow deals it on hit.
     */
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }
}
