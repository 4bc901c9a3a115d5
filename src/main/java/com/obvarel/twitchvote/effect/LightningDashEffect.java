/*
 * Gives a player very strong speed and jump boost for a configured number of seconds and remembers
 * who received it, so clear can later strip those effects from online players. clear removes only
 * effects still at amplifier 4, leaving copies at other levels in place, and then forgets every
 * tracked player.
 */
package com.obvarel.twitchvote.effect;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class LightningDashEffect implements WorldEffect {
    public static final LightningDashEffect INSTANCE = new LightningDashEffect();
    /**
     * UUIDs of players boosted since the last clear; as a set, it stores repeated applications to
     * one player once.
     */
    private final Set<UUID> affectedPlayers = new HashSet<>();

    private LightningDashEffect() {
    }

    @Override
    public String getId() {
        return "lightning_dash";
    }

    @Override
    public String getDisplayName() {
        return "Рывок молнии";
    }

    @Override
    public String getDescription() {
        return "75 секунд огромной скорости и высокого прыжка";
    }

    @Override
    public void apply(ServerPlayer player) {
        affectedPlayers.add(player.getUUID());
        // Configured seconds times 20 ticks per second; for example, the default 75 gives 1500
        // ticks.
        int ticks = EffectRegistry.configuredDuration(getId(), 75) * 20;
        // Amplifier 4 is level V, and clear relies on this exact amplifier to recognise its own
        // effect.
        player.addEffect(new MobEffectInstance(MobEffects.SPEED, ticks, 4));
        player.addEffect(new MobEffectInstance(MobEffects.JUMP_BOOST, ticks, 4));
    }

    @Override
    public void clear(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!affectedPlayers.contains(player.getUUID())) continue;
            MobEffectInstance speed = player.getEffect(MobEffects.SPEED);
            if (speed != null && speed.getAmplifier() == 4) player.removeEffect(MobEffects.SPEED);
            MobEffectInstance jump = player.getEffect(MobEffects.JUMP_BOOST);
            if (jump != null && jump.getAmplifier() == 4) player.removeEffect(MobEffects.JUMP_BOOST);
        }
        // Tracked players who were offline during clear are dropped too, so their boosts are never
        // removed by this effect later.
        affectedPlayers.clear();
    }
}
