package net.minecraft.world.entity;

/** Stand-in for net.minecraft.world.entity.Pose: the body pose an entity shows. */
public enum Pose {
    /**
     * Only two poses, where the game also has sleeping, swimming and more.
     */
    STANDING, CROUCHING
}
