/*
 * Each apply gives a player one shift with a random theme, lasting the configured seconds (default
 * 90); shifts stack in a per-player list. tick first drops tracked mobs that have died or whose
 * shift has ended, discarding those still alive. It then removes expired shifts, sends theme
 * particles every 5 ticks and spawns a theme mob near the player every 200 ticks for each active
 * shift. Spawned mobs are tracked with their shift's end tick; clear drops every shift and
 * discards tracked mobs that are still alive.
 */
package com.obvarel.twitchvote.effect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/** Смена биома: вокруг игрока частицы и мобы случайного биома. */
public final class BiomeShiftEffect implements WorldEffect {
    public static final BiomeShiftEffect INSTANCE = new BiomeShiftEffect();
    private enum Theme { DESERT, SNOW, SWAMP, NETHER }
    /**
     * endsAt is an absolute game tick.
     */
    private record Shift(Theme theme, long endsAt) {}
    private final Map<UUID, List<Shift>> shifts = new HashMap<>();
    /**
     * Maps each spawned mob to the tick after which it is discarded.
     */
    private final Map<Mob, Long> spawnedMobs = new HashMap<>();

    private BiomeShiftEffect() {}
    @Override public String getId() { return "biome_shift"; }
    @Override public String getDisplayName() { return "Смена биома"; }
    @Override public String getDescription() { return "90 сек: окружение получает погоду, частицы и мобов случайного другого биома"; }

    @Override public int getActiveDurationSeconds() { return 90; }
    @Override public void apply(ServerPlayer player) {
        // Uniform choice among four themes; the same theme can come up again in a later shift.
        Theme theme = Theme.values()[player.level().random.nextInt(Theme.values().length)];
        shifts.computeIfAbsent(player.getUUID(), ignored -> new ArrayList<>())
                .add(new Shift(theme, player.level().getGameTime() + EffectRegistry.configuredDuration(getId(), 90) * 20L));
    }

    public void tick(MinecraftServer server) {
        long now = server.overworld().getGameTime();
        spawnedMobs.entrySet().removeIf(entry -> {
            // A living mob is kept until its end tick; dead mobs are only dropped from the map,
            // and expired living ones are discarded first.
            if (entry.getKey().isAlive() && entry.getValue() > now) return false;
            if (entry.getKey().isAlive()) entry.getKey().discard();
            return true;
        });
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            List<Shift> active = shifts.get(player.getUUID());
            if (active == null) continue;
            // Expired shifts go first; an empty list removes the player's entry so the map does
            // not keep it.
            active.removeIf(shift -> shift.endsAt() <= now);
            if (active.isEmpty()) { shifts.remove(player.getUUID()); continue; }
            // Each active shift sends its own particles, so two overlapping shifts send two
            // bursts.
            if (now % 5L == 0L) for (Shift shift : active) spawnAtmosphere(player, shift.theme());
            // One mob per active shift every 200 ticks, about nine over a 90-second shift.
            if (now % 200L == 0L) for (Shift shift : active) spawnBiomeMob(player, shift);
        }
    }

    private static void spawnAtmosphere(ServerPlayer player, Theme theme) {
        ServerLevel world = player.level();
        var particle = switch (theme) {
            case DESERT -> ParticleTypes.WHITE_ASH;
            case SNOW -> ParticleTypes.SNOWFLAKE;
            case SWAMP -> ParticleTypes.FALLING_SPORE_BLOSSOM;
            case NETHER -> ParticleTypes.ASH;
        };
        // Sent only to this player: 12 particles around a point 4 blocks above the player, spread
        // 8, 4 and 8 along x, y and z.
        world.sendParticles(player, particle, false, false, player.getX(), player.getY() + 4.0, player.getZ(), 12, 8.0, 4.0, 8.0, 0.03);
    }

    private void spawnBiomeMob(ServerPlayer player, Shift shift) {
        ServerLevel world = player.level();
        // Searches within 10 blocks; if no spot is found, no mob spawns this round.
        BlockPos pos = EffectSpawnUtil.findSafeNear(world, player.blockPosition(), 10);
        if (pos == null) return;
        Mob mob = switch (shift.theme()) {
            case DESERT -> EntityType.HUSK.create(world, EntitySpawnReason.EVENT);
            case SNOW -> EntityType.STRAY.create(world, EntitySpawnReason.EVENT);
            // Swamp picks a slime or a witch with equal odds.
            case SWAMP -> world.random.nextBoolean() ? EntityType.SLIME.create(world, EntitySpawnReason.EVENT) : EntityType.WITCH.create(world, EntitySpawnReason.EVENT);
            case NETHER -> EntityType.BLAZE.create(world, EntitySpawnReason.EVENT);
        };
        if (mob == null) return;
        EffectRegistry.tagEntity(mob, "biome_shift");
        mob.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        // The mob targets the player before being added to the world.
        mob.setTarget(player);
        world.addFreshEntity(mob);
        // The mob lives only until its shift ends, then tick discards it.
        spawnedMobs.put(mob, shift.endsAt());
    }

    @Override public void clear(MinecraftServer server) {
        shifts.clear();
        spawnedMobs.keySet().forEach(mob -> { if (mob.isAlive()) mob.discard(); });
        spawnedMobs.clear();
    }
}
