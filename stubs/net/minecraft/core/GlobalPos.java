package net.minecraft.core;

/** Stand-in for net.minecraft.core.GlobalPos (no game here): plain state only. */
public record GlobalPos() {
}
