/*
 * Each tick, pulls dropped items, and occasionally projectiles, toward every online player. apply
 * only raises a shared layer count, which widens the radius and strengthens the pull.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;

public final class CursedMagnetEffect implements WorldEffect {
    public static final CursedMagnetEffect INSTANCE = new CursedMagnetEffect();
    private int layers;
    private CursedMagnetEffect() {}
    @Override public String getId() { return "cursed_magnet"; }
    @Override public String getDisplayName() { return "Проклятый магнит"; }
    @Override public String getDescription() { return "Притягивает весь дроп, но иногда и снаряды"; }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    public void tick(MinecraftServer server) {
        if (layers == 0) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // The radius grows by 3 blocks per extra layer: 12 at one layer, 18 at three.
            double radius = 12 + 3 * (layers - 1);
            for (Entity entity : player.level().getEntities(player, player.getBoundingBox().inflate(radius))) {
                boolean item = entity instanceof ItemEntity;
                // The chance is rolled for each projectile on each tick, so a projectile may be
                // pulled on some ticks and not on others.
                boolean projectile = entity instanceof Projectile && StackingRules.roll(player.level().random, layers, 0.04D);
                if (!item && !projectile) continue;
                // Force caps at three layers. Items get 0.09, 0.18 or 0.27 for one to three layers
                // and stay at 0.27 beyond that; projectiles get 0.05 up to 0.15.
                pull(entity, player, (item ? 0.09D : 0.05D) * Math.min(3, layers));
            }
        }
    }

    /**
     * Adds force along the unit vector toward the player's eye height, so it accelerates the
     * entity rather than setting its velocity. Entities within 0.01 of that point are skipped to
     * avoid dividing by almost zero.
     */
    private static void pull(Entity entity, ServerPlayer player, double force) {
        double dx = player.getX() - entity.getX();
        double dy = player.getEyeY() - entity.getY();
        double dz = player.getZ() - entity.getZ();
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (length > 0.01D) {
            entity.setDeltaMovement(entity.getDeltaMovement().add(dx / length * force, dy / length * force, dz / length * force));
        }
    }
}
