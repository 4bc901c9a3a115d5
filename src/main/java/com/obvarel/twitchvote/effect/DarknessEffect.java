/*
 * Gives a player a darkness effect of practically unlimited duration. restore reapplies it
 * whenever the stack count passed in is positive. clear removes only darkness instances lasting
 * more than a million ticks, so short darkness, such as the 60-tick doses from cursed zones, is
 * kept.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class DarknessEffect implements WorldEffect {
    public static final DarknessEffect INSTANCE = new DarknessEffect();
    private DarknessEffect() {}
    @Override public String getId() { return "darkness"; }
    @Override public String getDisplayName() { return "Темнота"; }
    @Override public String getDescription() { return "Темнота постоянно"; }
    /**
     * EffectRegistry.nextStack supplies the count. Any positive count produces the same single
     * amplifier-0 effect.
     */
    @Override public void apply(ServerPlayer player) { restore(player, EffectRegistry.nextStack(getId())); }

    public void restore(ServerPlayer player, int stacks) {
        if (stacks > 0) {
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, Integer.MAX_VALUE, 0));
        }
    }

    @Override
    public void clear(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            MobEffectInstance effect = player.getEffect(MobEffects.DARKNESS);
            // The threshold picks out this effect's Integer.MAX_VALUE instance and leaves
            // short-lived darkness alone.
            if (effect != null && effect.getDuration() > 1_000_000) player.removeEffect(MobEffects.DARKNESS);
        }
    }
}
