/*
 * Cancels heavy fall damage for players while the effect is active and spawns tagged, named
 * chickens at their feet as a visual. register hooks the damage event and asks EffectRegistry for
 * the stack count to decide how many chickens appear.
 */
package com.obvarel.twitchvote.effect;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.chicken.Chicken;

public final class ChickenDescentEffect implements WorldEffect {
    public static final ChickenDescentEffect INSTANCE = new ChickenDescentEffect();
    private int layers;

    private ChickenDescentEffect() {
    }

    @Override public String getId() { return "chicken_descent"; }
    @Override public String getDisplayName() { return "Куриный десант"; }
    @Override public String getDescription() { return "При опасном падении под игроком появляется курица и полностью отменяет урон от падения"; }

    public static void register() {
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // Returning true lets the damage through, so non-players, non-fall damage, falls
            // dealing under 4 damage (two hearts) and an inactive effect are all left alone.
            if (!EffectRegistry.isActive(INSTANCE.getId()) || !(entity instanceof ServerPlayer player)
                || !source.is(DamageTypeTags.IS_FALL) || amount < 4.0F || !(player.level() instanceof ServerLevel level)) {
                return true;
            }
            // At least one chicken spawns even with zero stacks; three stacks, for example, give
            // three chickens and 54 cloud particles.
            int count = Math.max(1, EffectRegistry.getStacks(INSTANCE.getId()));
            for (int i = 0; i < count; i++) {
                // create can return null, so a failed spawn just means fewer chickens. Each
                // chicken lands within half a block of the player horizontally.
                Chicken chicken = EntityType.CHICKEN.create(level, EntitySpawnReason.EVENT);
                if (chicken != null) {
                    EffectRegistry.tagEntity(chicken, INSTANCE.getId());
                    chicken.setCustomName(Component.literal("Куриный десантник"));
                    chicken.setCustomNameVisible(true);
                    chicken.setPos(player.getX() + level.random.nextDouble() - 0.5D,
                        player.getY(), player.getZ() + level.random.nextDouble() - 0.5D);
                    level.addFreshEntity(chicken);
                }
            }
            // Clears the built-up fall distance, and the later return of false cancels the damage
            // outright.
            player.resetFallDistance();
            level.sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY() + 0.2D, player.getZ(),
                18 * count, 0.45D, 0.15D, 0.45D, 0.04D);
            level.playSound(null, player.blockPosition(), SoundEvents.CHICKEN_AMBIENT, SoundSource.PLAYERS,
                1.2F, 0.8F);
            return false;
        });
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }
}
