package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for net.minecraft.world.entity.item.ItemEntity: a dropped stack with an age, a pickup delay and a thrower. */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = Short.MAX_VALUE;
    private static final int INFINITE_LIFETIME = Short.MIN_VALUE;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private int health = 5;
    private Entity thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(level.random.nextDouble() * 0.2 - 0.1, 0.2, level.random.nextDouble() * 0.2 - 0.1);
        setItem(item);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    public int getAge() {
        return age;
    }

    /** Counts age and pickup delay; an item left for five minutes despawns; in lava it takes 4 damage a tick (burns in two). */
    @Override
    public void tick() {
        // No merging with nearby stacks and no motion, both of which the game's tick does.
        super.tick();
        if (isInLava() && level() instanceof ServerLevel serverLevel) {
            hurtServer(serverLevel, damageSources().lava(), 4.0F);
        }
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) {
            pickupDelay--;
        }
        if (age != INFINITE_LIFETIME && ++age >= LIFETIME) {
            discard();
        }
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    public void setNoPickUpDelay() {
        pickupDelay = 0;
    }

    public void setNeverPickUp() {
        pickupDelay = INFINITE_PICKUP_DELAY;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public void setUnlimitedLifetime() {
        age = INFINITE_LIFETIME;
    }

    public Entity getOwner() {
        return thrower;
    }

    public void setThrower(Entity thrower) {
        this.thrower = thrower;
    }

    /** Items burn or break up: five points of damage destroy them. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // There is no check of whether the stack resists the damage, so fire-resistant items burn
        // here too, and no destroy callback runs on the item, unlike the game.
        if (isInvulnerable() || isRemoved()) {
            return false;
        }
        health = (int) (health - amount);
        if (health <= 0) {
            discard();
        }
        return true;
    }
}
