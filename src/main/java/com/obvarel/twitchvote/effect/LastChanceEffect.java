/*
 * Penalises a player after a death-caused respawn with random one-minute slowness, weakness or a
 * max health cut. The death hook marks the player's UUID, and the respawn hook consumes that mark
 * and calls applyPenalty. tick removes expired health modifiers, and clear removes them all and
 * resets both collections.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class LastChanceEffect implements WorldEffect {
    public static final LastChanceEffect INSTANCE = new LastChanceEffect();
    private static final Identifier HEALTH_PENALTY = Identifier.fromNamespaceAndPath("twitchvote", "last_chance_health");
    /**
     * UUIDs of players who died while the effect had layers and have not respawned yet.
     */
    private final Set<UUID> pendingRespawns = new HashSet<>();
    /**
     * Game time at which each player's max health modifier should be removed.
     */
    private final Map<UUID, Long> healthPenaltyEnds = new HashMap<>();
    private int layers;
    private LastChanceEffect() {}
    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (INSTANCE.layers > 0 && entity instanceof ServerPlayer player) INSTANCE.pendingRespawns.add(player.getUUID());
        });
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // Respawns without a recorded death are ignored. remove also makes sure each death is
            // penalised once.
            if (!INSTANCE.pendingRespawns.remove(oldPlayer.getUUID())) return;
            INSTANCE.applyPenalty(newPlayer);
        });
    }
    private void applyPenalty(ServerPlayer player) {
        // One roll per layer, so penalties can repeat or combine. The amplifier is 1 + loop index
        // capped at 4: the first roll gives level II.
        for (int i = 0; i < layers; i++) {
            int roll = player.level().random.nextInt(3);
            if (roll == 0) player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 20 * 60, Math.min(4, 1 + i)));
            else if (roll == 1) player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 20 * 60, Math.min(4, 1 + i)));
            else {
                var health = player.getAttribute(Attributes.MAX_HEALTH);
                if (health == null) continue;
                // The cut is 0.25 per layer, capped at 0.80. With 2 layers, base 20 health is
                // multiplied by 1 - 0.5 to give 10, and with 4 or more it becomes 4.
                double penalty = -Math.min(0.80, 0.25 * layers);
                // The modifier uses a fixed id, so several health rolls replace one another and
                // restart the one-minute timer instead of stacking.
                health.addOrUpdateTransientModifier(new AttributeModifier(
                        HEALTH_PENALTY,
                        penalty,
                        AttributeModifier.Operation.ADD_MULTIPLIED_BASE
                ));
                healthPenaltyEnds.put(player.getUUID(), player.level().getGameTime() + 20 * 60L);
                // Lowers current health to the new maximum when it is above it.
                player.setHealth(Math.min(player.getHealth(), player.getMaxHealth()));
            }
        }
    }
    public void tick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Long end = healthPenaltyEnds.get(player.getUUID());
            // Only online players are checked, so an offline player's entry waits until they are
            // back and past the end time.
            if (end == null || player.level().getGameTime() < end) continue;
            var health = player.getAttribute(Attributes.MAX_HEALTH);
            if (health != null) health.removeModifier(HEALTH_PENALTY);
            healthPenaltyEnds.remove(player.getUUID());
        }
    }
    @Override public String getId() { return "last_chance"; }
    @Override public String getDisplayName() { return "Последний шанс"; }
    @Override public String getDescription() { return "После настоящего возрождения на минуту уменьшается скорость, урон или здоровье"; }
    @Override public void apply(ServerPlayer trigger) { layers++; }
    @Override
    public void clear(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            var health = player.getAttribute(Attributes.MAX_HEALTH);
            if (health != null) health.removeModifier(HEALTH_PENALTY);
        }
        pendingRespawns.clear();
        healthPenaltyEnds.clear();
    }
}
