package net.minecraft.core;

/** Stand-in for net.minecraft.core.Direction (no game here): plain state only. */
public enum Direction {
    ;
}
