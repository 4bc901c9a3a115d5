/*
 * Grants permanent Jump Boost that scales with the stack count and removes it again on clear.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class JumpBoostEffect implements WorldEffect {
    public static final JumpBoostEffect INSTANCE = new JumpBoostEffect();

    private JumpBoostEffect() {
    }

    @Override
    public String getId() {
        return "jump_boost";
    }

    @Override
    public String getDisplayName() {
        return "Прыжок";
    }

    @Override
    public String getDescription() {
        return "Прыгучесть II постоянно";
    }

    @Override
    public void apply(ServerPlayer trigger) {
        // The stack count comes from EffectRegistry.nextStack for this id.
        restore(trigger, EffectRegistry.nextStack(getId()));
    }

    public void restore(ServerPlayer player, int stacks) {
        if (stacks > 0) {
            // The amplifier is stacks * 2 - 1, so 1 stack gives Jump Boost II and 2 stacks give
            // IV. Integer.MAX_VALUE ticks keeps it effectively permanent.
            player.addEffect(new MobEffectInstance(MobEffects.JUMP_BOOST, Integer.MAX_VALUE, stacks * 2 - 1));
        }
    }

    @Override
    public void clear(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            MobEffectInstance effect = player.getEffect(MobEffects.JUMP_BOOST);
            // Only effects longer than 1,000,000 ticks are removed, which tells this effect apart
            // from ordinary potions.
            if (effect != null && effect.getDuration() > 1_000_000) {
                player.removeEffect(MobEffects.JUMP_BOOST);
            }
        }
    }
}
