package net.minecraft.world;

/** Stand-in for net.minecraft.world.InteractionResult (no game here): plain state only. */
public interface InteractionResult {
}
