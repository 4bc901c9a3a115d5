/*
 * During a player's berserk window, each hit that lands and that the player deals directly is
 * repeated once with the same damage taken, and attack speed rises by half of its base value.
 * apply stores each player's end tick and adds the speed modifier. Once a player's end tick
 * passes, tick removes the modifier, applies Weakness, Mining Fatigue and Slowness for 600 ticks,
 * and drops the entry. register must be called for the repeated hit to happen; clear forgets all
 * windows and removes the modifier from online players.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class BerserkEffect implements WorldEffect {
    public static final BerserkEffect INSTANCE = new BerserkEffect();
    private static final Identifier ATTACK_SPEED = Identifier.fromNamespaceAndPath("twitchvote", "berserk_attack_speed");
    /**
     * Marks the repeated hit, so the listener ignores the damage event caused by its own hurt call
     * instead of repeating it endlessly.
     */
    private static final ThreadLocal<Boolean> DEALING_SECOND_HIT = ThreadLocal.withInitial(() -> false);
    private final Map<UUID, Long> ends = new HashMap<>();

    private BerserkEffect() {}

    public static void register() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((target, source, base, taken, blocked) -> {
            // Blocked damage and damage not traced to a player are skipped.
            if (DEALING_SECOND_HIT.get() || blocked || !(source.getEntity() instanceof ServerPlayer player)) return;
            // The direct entity must be the player itself, so hits through a projectile do not
            // count; a player with no entry defaults to end tick 0 and is skipped.
            if (source.getDirectEntity() != player || INSTANCE.ends.getOrDefault(player.getUUID(), 0L) <= player.level().getGameTime()) return;
            DEALING_SECOND_HIT.set(true);
            // Resetting invulnerableTime lets the second hurt land right after the first; finally
            // clears the guard even if hurt throws.
            try { target.invulnerableTime = 0; target.hurt(player.damageSources().playerAttack(player), taken); }
            finally { DEALING_SECOND_HIT.remove(); }
        });
    }

    @Override public String getId() { return "berserk"; }
    @Override public String getDisplayName() { return "Берсерк"; }
    @Override public String getDescription() { return "100–150 сек: урон ×2 и повышенная скорость атаки, затем сильная усталость"; }
    /**
     * Length in seconds of the berserk phase; the reported active time adds 30 seconds for the
     * 600-tick debuffs.
     */
    private int lastDurationSeconds = 100;
    @Override public int getActiveDurationSeconds() { return lastDurationSeconds + 30; }

    @Override public void apply(ServerPlayer player) {
        int fixed = EffectRegistry.configuredDuration(getId(), 130);
        // With the default 130 the phase is random, 100 to 150 seconds; a configured 90 gives 90 -
        // 30 = 60 seconds. It is chosen again only when no window is open, so players who overlap
        // share the same length.
        if (ends.isEmpty()) lastDurationSeconds = fixed == 130 ? 100 + player.level().random.nextInt(51) : Math.max(1, fixed - 30);
        // Example: 120 seconds puts the end 2400 ticks after the current game time.
        ends.put(player.getUUID(), player.level().getGameTime() + lastDurationSeconds * 20L);
        AttributeInstance speed = player.getAttribute(Attributes.ATTACK_SPEED);
        // Adding or updating the modifier under a fixed id keeps repeated applies from stacking;
        // +0.5 of base turns a base of 4 into 6.
        if (speed != null) speed.addOrUpdateTransientModifier(new AttributeModifier(ATTACK_SPEED, 0.5, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
    }

    public void tick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Long end = ends.get(player.getUUID());
            // Skips players with no window or with time left; players who are offline keep their
            // entries.
            if (end == null || player.level().getGameTime() < end) continue;
            AttributeInstance speed = player.getAttribute(Attributes.ATTACK_SPEED);
            if (speed != null) speed.removeModifier(ATTACK_SPEED);
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 600, 1));
            player.addEffect(new MobEffectInstance(MobEffects.MINING_FATIGUE, 600, 2));
            player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 600, 1));
            ends.remove(player.getUUID());
        }
    }

    @Override public void clear(MinecraftServer server) {
        ends.clear();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            AttributeInstance speed = player.getAttribute(Attributes.ATTACK_SPEED);
            if (speed != null) speed.removeModifier(ATTACK_SPEED);
        }
    }
}
