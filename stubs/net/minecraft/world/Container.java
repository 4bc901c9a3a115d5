package net.minecraft.world;

/** Stand-in for net.minecraft.world.Container (no game here): plain state only. */
public interface Container {
}
