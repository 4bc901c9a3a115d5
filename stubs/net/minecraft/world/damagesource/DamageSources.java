package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Stand-in for net.minecraft.world.damagesource.DamageSources: a level's damage types, and sources of each. */
public class DamageSources {
    private final Map<ResourceKey<DamageType>, Holder<DamageType>> types = new HashMap<>();

    /**
     * The game builds its sources from the damage-type registry. Here eight types are made up
     * front, with the game's message ids and exhaustion, and no other type is available.
     */
    public DamageSources() {
        type(DamageTypes.ON_FIRE, "onFire", 0.0F);
        type(DamageTypes.MAGIC, "magic", 0.0F);
        type(DamageTypes.MOB_ATTACK, "mob", 0.1F);
        type(DamageTypes.PLAYER_ATTACK, "player", 0.1F);
        type(DamageTypes.THROWN, "thrown", 0.1F);
        type(DamageTypes.THORNS, "thorns", 0.1F);
        type(DamageTypes.FALL, "fall", 0.0F);
        type(DamageTypes.LAVA, "lava", 0.1F);
    }

    private void type(ResourceKey<DamageType> key, String msgId, float exhaustion) {
        types.put(key, new Holder.Reference<>(key, new DamageType(msgId, exhaustion)));
    }

    private DamageSource source(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity) {
        return new DamageSource(types.get(key), directEntity, causingEntity);
    }

    /**
     * The game makes this source and the other no-entity ones once and hands back the same object
     * each time, but here each call builds a new DamageSource.
     */
    public DamageSource onFire() {
        return source(DamageTypes.ON_FIRE, null, null);
    }

    public DamageSource magic() {
        return source(DamageTypes.MAGIC, null, null);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob, mob);
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player, player);
    }

    public DamageSource thrown(Entity projectile, Entity owner) {
        return source(DamageTypes.THROWN, projectile, owner);
    }

    public DamageSource thorns(Entity entity) {
        return source(DamageTypes.THORNS, entity, entity);
    }

    public DamageSource lava() {
        return source(DamageTypes.LAVA, null, null);
    }

    public DamageSource fall() {
        return source(DamageTypes.FALL, null, null);
    }
}
