package net.minecraft.world.level.chunk;

/** Stand-in for net.minecraft.world.level.chunk.LevelChunk (no game here): plain state only. */
public class LevelChunk {
}
