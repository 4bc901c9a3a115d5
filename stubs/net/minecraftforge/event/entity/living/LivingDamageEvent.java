package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Stand-in for Forge's LivingDamageEvent: posted once a living thing has taken damage (after health fell). */
public final class LivingDamageEvent {
    public static final EventBus<LivingDamageEvent> BUS = EventBus.create(LivingDamageEvent.class);

    private final LivingEntity entity;
    private final DamageSource source;
    private final float amount;

    public LivingDamageEvent(LivingEntity entity, DamageSource source, float amount) {
        this.entity = entity;
        this.source = source;
        this.amount = amount;
    }

    public LivingEntity getEntity() { return entity; }

    public DamageSource getSource() { return source; }

    public float getAmount() { return amount; }
}
