package net.minecraft.world.level;

/** Stand-in for net.minecraft.world.level.Level (no game here): plain state only. */
public abstract class Level implements LevelAccessor {
}
