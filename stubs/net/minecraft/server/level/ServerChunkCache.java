package net.minecraft.server.level;

import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/** Stand-in for net.minecraft.server.level.ServerChunkCache: a level's chunks; one is loaded once a block or block entity is set in it. */
public class ServerChunkCache {
    private final Map<Long, LevelChunk> chunks;

    ServerChunkCache(Map<Long, LevelChunk> chunks) {
        this.chunks = chunks;
    }

    /** The chunk if it is loaded, else null (nothing is generated). */
    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return chunks.get(ChunkPos.asLong(chunkX, chunkZ));
    }
}
