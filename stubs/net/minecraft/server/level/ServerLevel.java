package net.minecraft.server.level;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Stand-in for net.minecraft.server.level.ServerLevel: a level of the server, ticked by it. Particles sent are kept as
 * a recent-history list.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(chunks);
    private final Deque<SentParticles> sentParticles = new ArrayDeque<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public List<ServerPlayer> players() {
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    /**
     * Every entity of the level: a live read-only view, as the game's entity lookup is, not a copy. Adding or removing
     * an entity while it is walked throws ConcurrentModificationException; callers that do so walk a copy.
     */
    public Iterable<Entity> getAllEntities() {
        return Collections.unmodifiableList(entities);
    }

    public Entity getEntity(UUID id) {
        return entities.stream().filter(entity -> entity.getUUID().equals(id)).findFirst().orElse(null);
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Records the particles; returns how many players are near enough (32 blocks) to see them. */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double xDist, double yDist, double zDist,
                             double speed) {
        remember(sentParticles, new SentParticles(null, type, x, y, z, count, xDist, yDist, zDist, speed));
        return (int) players().stream().filter(player -> player.distanceToSqr(x, y, z) < 32.0 * 32.0).count();
    }

    /** Records particles for one player; true if the player is in this level and near enough (512 blocks when forced). */
    public boolean sendParticles(ServerPlayer player, ParticleOptions type, boolean overrideLimiter, boolean alwaysShow, double x, double y,
                                 double z, int count, double xDist, double yDist, double zDist, double speed) {
        remember(sentParticles, new SentParticles(player, type, x, y, z, count, xDist, yDist, zDist, speed));
        double range = overrideLimiter ? 512.0 : 32.0;
        return player.level() == this && player.distanceToSqr(x, y, z) < range * range;
    }

    /**
     * Records the sound and sends it, as the sound packet does, to each player in range but {@code except}; the local
     * client's player hears it on its next tick through its level's playLocalSound.
     */
    @Override
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        super.playSound(except, x, y, z, sound, source, volume, pitch);
        double range = volume > 1.0F ? 16.0 * volume : 16.0;
        Minecraft client = Minecraft.getInstance();
        for (ServerPlayer player : players()) {
            if (client != null && player != except && player.distanceToSqr(x, y, z) < range * range) {
                client.execute(() -> {
                    if (client.level != null && client.level.dimension() == dimension() && client.player != null
                            && client.player.getUUID().equals(player.getUUID())) {
                        client.level.playLocalSound(x, y, z, sound, source, volume, pitch, false);
                    }
                });
            }
        }
    }

    /** The latest particles sent, oldest first. */
    public List<SentParticles> sentParticles() {
        return List.copyOf(sentParticles);
    }

    /** One game tick: time advances, each entity ticks (removed ones leave), furnaces cook. */
    public void tick() {
        gameTime++;
        // Day time always advances here; the game advances it only while the doDaylightCycle game
        // rule is on.
        dayTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
        for (LevelChunk chunk : List.copyOf(chunks.values())) {
            for (BlockEntity blockEntity : List.copyOf(chunk.getBlockEntities().values())) {
                if (blockEntity instanceof AbstractFurnaceBlockEntity furnace) {
                    AbstractFurnaceBlockEntity.serverTick(this, furnace.getBlockPos(), furnace.getBlockState(), furnace);
                }
            }
        }
    }

    /** {@code player} is null when the particles were sent to everyone near. */
    public record SentParticles(ServerPlayer player, ParticleOptions type, double x, double y, double z, int count, double xDist,
                                double yDist, double zDist, double speed) {
    }
}
