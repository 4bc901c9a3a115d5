package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/** Stand-in for net.minecraft.world.damagesource.DamageSource: a damage type, the entity that dealt it and its cause. */
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** The entity responsible (the shooter of an arrow, the attacker). */
    public Entity getEntity() {
        return causingEntity;
    }

    /** The entity that hit (the arrow itself, or the attacker). */
    public Entity getDirectEntity() {
        return directEntity;
    }

    public Holder<DamageType> type() {
        return type;
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.is(key);
    }

    public boolean is(TagKey<DamageType> tag) {
        return type.unwrapKey().filter(key -> tag.members().contains(key.identifier())).isPresent();
    }

    public float getFoodExhaustion() {
        return type.value().exhaustion();
    }
}
