package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageType;

/** Stand-in for net.minecraft.tags.DamageTypeTags: the damage type tags this project checks, with vanilla's members. */
public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_FALL = TagKey.create(Registries.DAMAGE_TYPE, "is_fall", "fall", "stalagmite");

    private DamageTypeTags() {}
}
