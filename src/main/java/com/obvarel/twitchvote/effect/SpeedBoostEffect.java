/*
 * Gives players an effectively endless Speed whose strength grows with the stack number from
 * `EffectRegistry.nextStack`. `restore` reapplies it, and `clear` removes only these endless
 * instances.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class SpeedBoostEffect implements WorldEffect {
    public static final SpeedBoostEffect INSTANCE = new SpeedBoostEffect();

    private SpeedBoostEffect() {
    }

    @Override
    public String getId() {
        return "speed_boost";
    }

    @Override
    public String getDisplayName() {
        return "Скорость";
    }

    @Override
    public String getDescription() {
        return "Скорость II постоянно";
    }

    @Override
    public void apply(ServerPlayer player) {
        restore(player, EffectRegistry.nextStack(getId()));
    }

    public void restore(ServerPlayer player, int stacks) {
        // One stack gives amplifier 1 (Speed II), and two stacks give 3 (Speed IV).
        if (stacks > 0) player.addEffect(new MobEffectInstance(MobEffects.SPEED, Integer.MAX_VALUE, stacks * 2 - 1));
    }

    @Override
    public void clear(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            MobEffectInstance effect = player.getEffect(MobEffects.SPEED);
            // The 1,000,000-tick threshold leaves normal timed speed effects alone.
            if (effect != null && effect.getDuration() > 1_000_000) player.removeEffect(MobEffects.SPEED);
        }
    }
}
