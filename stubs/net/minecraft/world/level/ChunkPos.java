package net.minecraft.world.level;

/** Stand-in for net.minecraft.world.level.ChunkPos (no game here): plain state only. */
public class ChunkPos {
}
