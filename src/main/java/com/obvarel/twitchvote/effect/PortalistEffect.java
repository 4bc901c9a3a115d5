/*
 * Hooks player attacks so that a hit on a Mob can teleport it. On the server, with a StackingRules
 * roll at base chance one sixth, the mob moves to a spot from findSafeNear within 16 blocks of
 * itself. Portal particles burst at both the old and the new position. The callback returns PASS,
 * so the hit is still processed.
 */
package com.obvarel.twitchvote.effect;

import java.util.Set;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;

public final class PortalistEffect implements WorldEffect {
    public static final PortalistEffect INSTANCE = new PortalistEffect();
    private int layers;

    private PortalistEffect() {}

    public static void register() {
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // The roll comes last, so randomness is only used for server-side player hits on mobs
            // while layers are nonzero.
            if (world.isClientSide() || INSTANCE.layers == 0 || !(player instanceof ServerPlayer serverPlayer)
                || !(entity instanceof Mob mob) || !StackingRules.roll(world.random, INSTANCE.layers, 1.0D / 6.0D)) {
                return InteractionResult.PASS;
            }
            // The search is centred on the mob, not on the player; a null result cancels the
            // teleport.
            var target = EffectSpawnUtil.findSafeNear(serverPlayer.level(), mob.blockPosition(), 16);
            if (target == null) return InteractionResult.PASS;
            ((ServerLevel) world).sendParticles(
                ParticleTypes.PORTAL, mob.getX(), mob.getY() + 1.0, mob.getZ(), 48, 0.6, 1.0, 0.6, 0.2
            );
            // The particle call before this line uses the old position; the identical call after
            // it reads the mob's new coordinates.
            mob.teleportTo(serverPlayer.level(), target.getX() + 0.5, target.getY(), target.getZ() + 0.5,
                Set.of(), mob.getYRot(), mob.getXRot(), true);
            ((ServerLevel) world).sendParticles(
                ParticleTypes.PORTAL, mob.getX(), mob.getY() + 1.0, mob.getZ(), 48, 0.6, 1.0, 0.6, 0.2
            );
            // PASS in every branch lets the normal attack continue.
            return InteractionResult.PASS;
        });
    }

    public String getId() { return "portalist"; }
    public String getDisplayName() { return "Порталист"; }
    public String getDescription() { return "При ударе может открыть мини-портал и телепортировать моба"; }
    public void apply(ServerPlayer player) { layers++; }
}
