package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Stand-in for net.minecraft.world.damagesource.DamageTypes: the damage kinds this project causes. */
public interface DamageTypes {
    ResourceKey<DamageType> ON_FIRE = create("on_fire");
    ResourceKey<DamageType> MAGIC = create("magic");
    ResourceKey<DamageType> MOB_ATTACK = create("mob_attack");
    ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack");
    ResourceKey<DamageType> THROWN = create("thrown");
    ResourceKey<DamageType> THORNS = create("thorns");
    ResourceKey<DamageType> FALL = create("fall");
    ResourceKey<DamageType> LAVA = create("lava");

    private static ResourceKey<DamageType> create(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }
}
