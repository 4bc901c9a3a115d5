/*
 * Raises an experience factor while active and periodically takes levels away from every online
 * player. experienceMultiplier only reports the factor; this class never applies it. tick is
 * spaced by StackingRules.interval from a base of 600 and the layer count, and it rolls per player
 * with a base chance of 0.25.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class FastEvolutionEffect implements WorldEffect {
    public static final FastEvolutionEffect INSTANCE = new FastEvolutionEffect();

    private int layers;

    private FastEvolutionEffect() {
    }

    public boolean isActive() {
        return layers > 0;
    }

    public int experienceMultiplier() {
        // Layers past 4 add nothing, matching getMaxStacks: one layer gives 3, two give 5, and
        // four give 9.
        return layers <= 0 ? 1 : 1 + 2 * Math.min(4, layers);
    }

    @Override
    public String getId() {
        return "fast_evolution";
    }

    @Override
    public String getDisplayName() {
        return "Ускоренная эволюция";
    }

    @Override
    public String getDescription() {
        return "Опыт ×3, но уровни иногда уменьшаются";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    @Override
    public int getMaxStacks() {
        return 4;
    }

    public void tick(MinecraftServer server) {
        if (layers == 0 || server.overworld().getGameTime() % StackingRules.interval(600, layers) != 0) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (StackingRules.roll(player.level().random, layers, 0.25)) {
                // The levels lost equal the layer count, so two layers take two levels.
                player.giveExperienceLevels(-layers);
            }
        }
    }

}
