package net.minecraftforge.event.entity;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Stand-in for Forge's EntityAttributeCreationEvent: collects the default attributes of modded living types. */
public final class EntityAttributeCreationEvent {
    public static final EventBus<EntityAttributeCreationEvent> BUS = EventBus.create(EntityAttributeCreationEvent.class);

    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> map;

    public EntityAttributeCreationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier> map) {
        this.map = map;
    }

    /**
     * Silently replaces an entry; Forge throws for a type that already has default attributes.
     */
    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier attributes) {
        map.put(type, attributes);
    }
}
