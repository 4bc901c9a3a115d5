/*
 * Gives players an effectively endless Slowness whose strength grows with the stack number
 * returned by `EffectRegistry.nextStack`. `restore` reapplies it for a known stack count, and
 * `clear` strips only these endless instances.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class SlownessEffect implements WorldEffect {
    public static final SlownessEffect INSTANCE = new SlownessEffect();

    private SlownessEffect() {
    }

    @Override
    public String getId() {
        return "slowness";
    }

    @Override
    public String getDisplayName() {
        return "Замедление";
    }

    @Override
    public String getDescription() {
        return "Замедление II постоянно";
    }

    @Override
    public void apply(ServerPlayer player) {
        restore(player, EffectRegistry.nextStack(getId()));
    }

    public void restore(ServerPlayer player, int stacks) {
        // The amplifier is `stacks * 2 - 1`. One stack gives amplifier 1 (Slowness II), and two
        // stacks give 3 (Slowness IV).
        if (stacks > 0) player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, Integer.MAX_VALUE, stacks * 2 - 1));
    }

    @Override
    public void clear(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            MobEffectInstance effect = player.getEffect(MobEffects.SLOWNESS);
            // Only Slowness lasting over 1,000,000 ticks is removed, so ordinary timed slowness
            // from potions or mobs survives.
            if (effect != null && effect.getDuration() > 1_000_000) player.removeEffect(MobEffects.SLOWNESS);
        }
    }
}
