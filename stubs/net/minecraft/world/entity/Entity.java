package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for net.minecraft.world.entity.Entity: an id, a UUID, a position, rotations, a stored (not integrated)
 * delta movement, tags, a custom name and a removal state, in one level's entity list.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float xRot;
    private float yRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private final Set<String> tags = new HashSet<>();
    private Component customName;
    private boolean customNameVisible;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean silent;
    private boolean glowingTag;
    private int remainingFireTicks;
    public double fallDistance;
    private Pose pose = Pose.STANDING;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private RemovalReason removalReason;
    public int tickCount;
    /** Ticks left of the hurt cooldown after a hit (living things count it down). */
    public int invulnerableTime;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void tick() {
        tickCount++;
        // Only counts down; vanilla also burns the entity each second it is on fire.
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getEyeY() {
        // Fixed by type whatever the pose; vanilla's eye height and box change with pose, as when
        // crouching.
        return y + type.getDimensions().eyeHeight();
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition());
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    /** Moves the entity, into another level's entity list when the level differs. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot,
                              boolean resetCamera) {
        if (level != this.level) {
            this.level.removeEntity(this);
            this.level = level;
            level.addFreshEntity(this);
        }
        // Relatives and resetCamera are ignored, so every value is absolute; vanilla adds flagged
        // ones to the current position and rotation.
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        return true;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /** The unit vector the entity looks along, from its rotations. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public float getBbWidth() {
        return type.getDimensions().width();
    }

    public float getBbHeight() {
        return type.getDimensions().height();
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    /** Standing on a block: the feet are at a block's top and that block is not air. */
    public boolean onGround() {
        // Worked out from the position; vanilla keeps a flag set by collisions as the entity
        // moves.
        return y - Math.floor(y) < 1.0E-3 && !level.getBlockState(BlockPos.containing(x, y - 0.5, z)).isAir();
    }

    public boolean isInLava() {
        // Only the block at the feet; vanilla checks for lava fluid across the bounding box.
        return level.getBlockState(blockPosition()).is(Blocks.LAVA);
    }

    public void resetFallDistance() {
        fallDistance = 0.0;
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public boolean removeTag(String tag) {
        return tags.remove(tag);
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /** A sound from the entity, heard by everyone near it, unless the entity is silent. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) {
            level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
        }
    }

    public void setGlowingTag(boolean glowing) {
        this.glowingTag = glowing;
    }

    public boolean isCurrentlyGlowing() {
        return glowingTag;
    }

    /** Sets a data component the entity carries (a mannequin's profile, say). */
    public <T> void setComponent(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    /** Damage on the server side; most entities take none (living things and items override this). */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    /** Damage from code that may run on either side: applied on the server, nothing on a client level. */
    public final boolean hurt(DamageSource source, float amount) {
        return level instanceof ServerLevel serverLevel && hurtServer(serverLevel, source, amount);
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    /** Marks the entity removed and takes it out of its level's entity list. */
    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            level.removeEntity(this);
        }
    }

    public void discard() {
        setRemoved(RemovalReason.DISCARDED);
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public enum RemovalReason {
        KILLED, DISCARDED;

        /** Both reasons here destroy the entity: this stand-in unloads no chunks, so nothing is saved to come back. */
        public boolean shouldDestroy() {
            return true;
        }
    }
}
