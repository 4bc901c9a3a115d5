package net.minecraft.world.entity;

/** Stand-in for net.minecraft.world.entity.MobCategory: the spawn group of an entity type. */
public enum MobCategory {
    /**
     * Only some of the game's spawn categories; it has ambient and water ones too.
     */
    MONSTER, CREATURE, MISC
}
