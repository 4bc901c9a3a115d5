/*
 * Bends arrows shot by players and sometimes doubles their base damage. Each tick it finds arrows
 * within 24 blocks of each player that the player owns, changes each one once and records its
 * UUID. The record is pruned of arrows no longer found in any level.
 */
package com.obvarel.twitchvote.effect;

import com.obvarel.twitchvote.mixin.AbstractArrowAccessor;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

public final class DrunkArcherEffect implements WorldEffect {
    public static final DrunkArcherEffect INSTANCE = new DrunkArcherEffect();
    /**
     * UUIDs of arrows already altered, so an arrow seen on later ticks or near several players
     * changes only once.
     */
    private final Set<UUID> processedArrows = new HashSet<>();
    private int layers;

    private DrunkArcherEffect() {}

    public static void register() {}

    @Override public String getId() { return "drunk_archer"; }
    @Override public String getDisplayName() { return "Пьяный лучник"; }
    @Override public String getDescription() { return "Стрелы летят криво и с шансом 25% наносят ровно двойной базовый урон"; }
    @Override public void apply(ServerPlayer player) { layers++; }

    public void tick(MinecraftServer server) {
        if (layers == 0) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            for (Entity entity : player.level().getEntities(player, player.getBoundingBox().inflate(24.0))) {
                if (!(entity instanceof AbstractArrow arrow) || arrow.getOwner() != player || !processedArrows.add(arrow.getUUID())) continue;
                // Spread grows with the square root of stacks: at 4 stacks wobble reaches ±0.32
                // and lift ±0.12 of velocity.
                double wobble = (player.level().random.nextDouble() - 0.5) * 0.32 * Math.sqrt(layers);
                double lift = (player.level().random.nextDouble() - 0.5) * 0.12 * Math.sqrt(layers);
                // The same wobble goes into x and, negated, into z, so the sideways drift lies
                // along one diagonal.
                arrow.setDeltaMovement(arrow.getDeltaMovement().add(wobble, lift, -wobble));
                if (StackingRules.roll(player.level().random, layers, 0.25)) {
                    // Reads the current base damage through the accessor and doubles it, once per
                    // arrow thanks to the recorded set.
                    arrow.setBaseDamage(((AbstractArrowAccessor) arrow).twitchvote$getBaseDamage() * 2.0);
                }
            }
        }
        // Every recorded UUID is looked up in every level on each tick.
        processedArrows.removeIf(id -> !entityExists(server, id));
    }

    private static boolean entityExists(MinecraftServer server, UUID id) {
        for (ServerLevel level : server.getAllLevels()) if (level.getEntity(id) != null) return true;
        return false;
    }

    @Override public void clear(MinecraftServer server) { processedArrows.clear(); }
}
