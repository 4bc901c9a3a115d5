package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * Stand-in for net.minecraft.world.level.Level: blocks and block entities by chunk (an absent block is air), the
 * entity list, game and day time, rain, and the sounds and explosions asked for, kept as recent-history lists. No
 * world generation, physics or light engine: block light is worked out from the light-giving blocks nearby.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    /** How many sounds, particles or explosions a level remembers. */
    private static final int HISTORY = 256;
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 319;

    public final RandomSource random = RandomSource.create();
    protected final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    private final ResourceKey<Level> dimension;
    private final boolean isClientSide;
    private final DamageSources damageSources = new DamageSources();
    private final Deque<PlayedSound> playedSounds = new ArrayDeque<>();
    private final Deque<Blast> explosions = new ArrayDeque<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    /** The server this level belongs to; a client's level has none. */
    public MinecraftServer getServer() {
        return null;
    }

    public abstract RegistryAccess registryAccess();

    public DamageSources damageSources() {
        return damageSources;
    }

    public int getMaxY() {
        return MAX_Y;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunks.get(chunkKey(pos));
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    /** Sets a block (flags are the game's update flags, not needed here); false outside the build height or unchanged. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < MIN_Y || pos.getY() > MAX_Y) {
            return false;
        }
        return chunks.computeIfAbsent(chunkKey(pos), key -> new LevelChunk()).setBlockState(pos, state) != state;
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    /** Turns the block to air, dropping what it leaves behind when asked; false if it already was air. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        // The breaker is ignored and no break sound or particles are made. The block always
        // becomes air, where Minecraft leaves the fluid that was in it.
        if (dropBlock) {
            Block.dropResources(state, this, pos);
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunks.get(chunkKey(pos));
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        chunks.computeIfAbsent(chunkKey(blockEntity.getBlockPos()), key -> new LevelChunk()).setBlockEntity(blockEntity);
    }

    /** The y just above the highest non-air block of the column, or the bottom of the world when it has none. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The type is ignored, so every non-air block counts, leaves and torches too. Minecraft's
        // MOTION_BLOCKING_NO_LEAVES skips leaves and blocks that do not block motion.
        for (int y = MAX_Y; y >= MIN_Y; y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ());
    }

    public boolean isRainingAt(BlockPos pos) {
        return raining && canSeeSky(pos);
    }

    /** Block light: the strongest light-giving block nearby, less one per block of distance (walls do not shade). */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        // The layer is ignored and no light engine is used. A torch (14) two blocks away gives 12,
        // even through stone.
        int brightness = 0;
        for (int dx = -14; dx <= 14; dx++) {
            for (int dy = -14 + Math.abs(dx); dy <= 14 - Math.abs(dx); dy++) {
                int reach = 14 - Math.abs(dx) - Math.abs(dy);
                for (int dz = -reach; dz <= reach; dz++) {
                    int emission = getBlockState(pos.offset(dx, dy, dz)).getLightEmission();
                    brightness = Math.max(brightness, emission - Math.abs(dx) - Math.abs(dy) - Math.abs(dz));
                }
            }
        }
        return brightness;
    }

    /** Adds an entity unless a listener of EntityJoinLevelEvent cancels it or removes the entity. */
    public boolean addFreshEntity(Entity entity) {
        if (EntityJoinLevelEvent.BUS.post(new EntityJoinLevelEvent(entity, this)) || entity.isRemoved()) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    /** Takes a removed entity out of the list (Entity.setRemoved calls this). */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getEntities(Entity except, AABB area) {
        return entities.stream().filter(entity -> entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(area)).toList();
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> !entity.isRemoved() && entity.getBoundingBox().intersects(area) && filter.test(entity)).toList();
    }

    public List<? extends Player> players() {
        return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    /** The closest living player within a distance (any distance when it is negative), or null. */
    public Player getNearestPlayer(Entity entity, double maxDistance) {
        Player nearest = null;
        double best = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Player player : players()) {
            double distance = player.distanceToSqr(entity);
            if (player.isAlive() && distance < best) {
                nearest = player;
                best = distance;
            }
        }
        return nearest;
    }

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /** Records the sound; {@code except} is the entity that does not hear it (it made the sound itself). */
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        remember(playedSounds, new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    /** The latest sounds played, oldest first. */
    public List<PlayedSound> playedSounds() {
        return List.copyOf(playedSounds);
    }

    /** Records the explosion; no blocks break and no one is hurt here. */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        remember(explosions, new Blast(source, x, y, z, radius, interaction));
    }

    /** The latest explosions, oldest first. */
    public List<Blast> explosions() {
        return List.copyOf(explosions);
    }

    protected static <T> void remember(Deque<T> history, T entry) {
        if (history.size() == HISTORY) {
            history.removeFirst();
        }
        history.addLast(entry);
    }

    private static long chunkKey(BlockPos pos) {
        return ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public enum ExplosionInteraction {
        NONE, MOB, TNT
    }

    public record PlayedSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public record Blast(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
    }
}
