/*
 * Detects player jumps each tick and sometimes punishes them with magic damage or a short negative
 * effect. Grounded state from the previous tick is kept per player UUID, and clear empties it.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class InstabilityEffect implements WorldEffect {
    public static final InstabilityEffect INSTANCE = new InstabilityEffect();
    private final Map<UUID, Boolean> wasGrounded = new HashMap<>();
    private int layers;
    private InstabilityEffect() {}
    @Override public String getId() { return "instability"; }
    @Override public String getDisplayName() { return "Неустойчивость"; }
    @Override public String getDescription() { return "При каждом прыжке есть шанс получить урон или странный эффект"; }
    @Override public void apply(ServerPlayer trigger) { layers++; }
    public void tick(MinecraftServer server) {
        if (layers == 0) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            UUID id = player.getUUID();
            boolean grounded = player.onGround();
            // A jump is a change from grounded on the last tick to airborne now, with upward speed
            // above 0.1. A player seen for the first time defaults to the current state, so no
            // jump is counted on that tick.
            boolean jumped = wasGrounded.getOrDefault(id, grounded) && !grounded && player.getDeltaMovement().y > 0.1;
            wasGrounded.put(id, grounded);
            // Each detected jump is rolled with a base chance of 1/6, then split evenly between
            // damage and a status effect.
            if (jumped && StackingRules.roll(player.level().random, layers, 1.0 / 6.0)) {
                if (player.level().random.nextBoolean()) {
                    // Magic damage equals the layer count, so 2 layers deal 2 damage.
                    player.hurtServer(player.level(), player.damageSources().magic(), Math.max(1, layers));
                } else {
                    var effects = new Holder[]{MobEffects.LEVITATION, MobEffects.NAUSEA, MobEffects.BLINDNESS, MobEffects.SLOWNESS};
                    Holder<MobEffect> effect = effects[player.level().random.nextInt(effects.length)];
                    player.addEffect(new MobEffectInstance(effect, 80, Math.min(3, layers - 1)));
                }
            }
        }
    }
    @Override public void clear(MinecraftServer server) { wasGrounded.clear(); }
}
