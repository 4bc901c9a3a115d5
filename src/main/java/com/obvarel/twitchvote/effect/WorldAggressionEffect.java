/*
 * Turns peaceful and neutral mobs near players against them while the effect has layers. Each
 * apply call adds one layer, and a non-zero layer count enables tick, which runs every 10
 * overworld ticks. Tick makes every non-Monster mob within 16 blocks of a player target and chase
 * that player, and records the mob in a shared set. clear uses that set to drop player targets and
 * stop pathing. Contact damage grows with the layer count.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;

public final class WorldAggressionEffect implements WorldEffect {
    /**
     * Single shared instance: the private constructor stops other instances, so the layer count
     * and the tracked mobs are global.
     */
    public static final WorldAggressionEffect INSTANCE = new WorldAggressionEffect();
    /**
     * Mobs that tick has turned on a player, kept so clear can release them.
     */
    private final Set<Mob> affectedMobs = new HashSet<>();
    /**
     * Zero means tick does nothing.
     */
    private int layers;

    private WorldAggressionEffect() {
    }

    @Override
    public String getId() {
        return "world_aggression";
    }

    @Override
    public String getDisplayName() {
        return "Агрессия мира";
    }

    @Override
    public String getDescription() {
        return "Нейтральные и мирные мобы получают настоящую атаку и становятся враждебными";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    public void tick(MinecraftServer server) {
        if (layers == 0 || server.overworld().getGameTime() % 10L != 0L) return;
        // Pruned on each active run so the set does not keep dead mobs.
        affectedMobs.removeIf(mob -> !mob.isAlive());
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // The bounding box is grown 16 blocks each way, and every Mob that is not a Monster
            // qualifies. A mob near several players ends up targeting whichever player the loop
            // reaches last.
            for (Mob mob : player.level().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(16.0),
                    entity -> !(entity instanceof Monster))) {
                affectedMobs.add(mob);
                mob.setTarget(player);
                mob.getNavigation().moveTo(player, 1.2);
                // Squared distance 4 means within 2 blocks. The second check uses the player's
                // level time, so hits land only on runs where that time is a multiple of 20. With
                // layers = 3, each hit deals 2 × 3 = 6 damage.
                if (mob.distanceToSqr(player) <= 4.0 && player.level().getGameTime() % 20L == 0L) {
                    mob.swing(InteractionHand.MAIN_HAND);
                    player.hurtServer(player.level(), player.damageSources().mobAttack(mob), 2.0F * layers);
                }
            }
        }
    }

    @Override
    public void clear(MinecraftServer server) {
        for (Mob mob : affectedMobs) {
            // Only mobs still alive and still aimed at a player are reset, so a mob that has
            // picked another target keeps it.
            if (mob.isAlive() && mob.getTarget() instanceof ServerPlayer) {
                mob.setTarget(null);
                mob.getNavigation().stop();
            }
        }
        affectedMobs.clear();
    }
}
