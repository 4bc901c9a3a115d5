package net.minecraft.world.entity;

/** Stand-in for net.minecraft.world.entity.Relative: which parts of a teleport are relative. */
public enum Relative {
    X, Y, Z, Y_ROT, X_ROT
}
