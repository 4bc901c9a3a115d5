package net.minecraft.world.entity;

/** Stand-in for net.minecraft.world.entity.MobCategory (no game here): plain state only. */
public enum MobCategory {
    ;
}
