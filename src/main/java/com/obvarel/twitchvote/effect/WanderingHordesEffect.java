/*
 * Keeps groups of zombies and skeletons roaming near players while any layer is active. Every 1200
 * ticks of overworld time, each online player gets 5 mobs per layer around one safe point within
 * 32 blocks. Every 200 ticks, each tracked mob is sent walking to a random spot. The tracked set
 * is pruned of dead mobs on each tick and emptied by clear.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public final class WanderingHordesEffect implements WorldEffect {
    public static final WanderingHordesEffect INSTANCE = new WanderingHordesEffect();
    private final Set<Mob> hordeMobs = new HashSet<>();
    private int layers;

    private WanderingHordesEffect() {}

    @Override public String getId() { return "wandering_hordes"; }
    @Override public String getDisplayName() { return "Кочующие орды"; }
    @Override public String getDescription() { return "По миру постоянно перемещаются группы мобов, способные случайно встретить игрока"; }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    public void tick(MinecraftServer server) {
        if (layers == 0) {
            return;
        }
        long t = server.overworld().getGameTime();
        Iterator<Mob> it = hordeMobs.iterator();
        while (it.hasNext()) {
            if (!it.next().isAlive()) {
                it.remove();
            }
        }
        // At 20 ticks per second this retargets every 10 seconds. nextInt(65) - 32 picks a point
        // up to 32 blocks away on X and Z, at the mob's current height.
        if (t % 200L == 0L) {
            for (Mob mob : hordeMobs) {
                double x = mob.getX() + mob.level().random.nextInt(65) - 32;
                double z = mob.getZ() + mob.level().random.nextInt(65) - 32;
                mob.getNavigation().moveTo(x, mob.getY(), z, 1.0);
            }
        }
        // Spawning follows the wander step on the same tick, so new mobs get their first route at
        // the next 200-tick step.
        if (t % 1200L != 0L) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!(player.level() instanceof ServerLevel level)) {
                continue;
            }
            BlockPos center = EffectSpawnUtil.findSafeNear(level, player.blockPosition(), 32);
            if (center == null) {
                continue;
            }
            for (int i = 0; i < 5 * layers; i++) {
                // i % 3 == 0 makes every third mob, starting with the first, a skeleton: with one
                // layer, i = 0 and 3 give 2 skeletons and 3 zombies.
                Mob mob = MobSpawnVariants.withGoblin(level, i % 3 == 0
                        ? EntityType.SKELETON.create(player.level(), EntitySpawnReason.EVENT)
                        : EntityType.ZOMBIE.create(player.level(), EntitySpawnReason.EVENT));
                if (mob == null) {
                    continue;
                }
                // Each mob gets its own spot within 4 blocks of the shared centre; if none is
                // found, the created mob is never added to the world.
                BlockPos spawn = EffectSpawnUtil.findSafeNear(level, center, 4);
                if (spawn == null) {
                    continue;
                }
                EffectRegistry.tagEntity(mob, "wandering_hordes");
                mob.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
                player.level().addFreshEntity(mob);
                hordeMobs.add(mob);
            }
        }
    }

    @Override public void clear(MinecraftServer server) {
        for (Mob mob : hordeMobs) {
            if (mob.isAlive()) {
                mob.discard();
            }
        }
        hordeMobs.clear();
    }
}
