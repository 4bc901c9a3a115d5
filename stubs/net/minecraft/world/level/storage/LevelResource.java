package net.minecraft.world.level.storage;

/** Stand-in for net.minecraft.world.level.storage.LevelResource (no game here): plain state only. */
public final class LevelResource {
}
