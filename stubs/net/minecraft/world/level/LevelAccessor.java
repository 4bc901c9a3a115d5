package net.minecraft.world.level;

/** Stand-in for net.minecraft.world.level.LevelAccessor (no game here): plain state only. */
public interface LevelAccessor {
}
