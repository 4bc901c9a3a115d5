/*
 * Shared helpers that turn a stack count into a stronger chance or a shorter interval.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.util.RandomSource;

public final class StackingRules {
    private StackingRules() {
    }

    public static boolean roll(RandomSource random, int stacks, double baseChance) {
        int count = Math.max(1, stacks);
        double bounded = Math.max(0.0, Math.min(1.0, baseChance));
        // Chance of at least one success in `count` independent tries. For example, base 0.25 with
        // 2 stacks gives 1 - 0.75² = 0.4375.
        double combined = 1.0 - Math.pow(1.0 - bounded, count);
        return random.nextDouble() < combined;
    }

    public static int interval(int baseTicks, int stacks) {
        // For example, 1200 ticks with 3 stacks gives 400. The result is never below 1, so the
        // modulo checks that use it stay valid.
        return Math.max(1, baseTicks / Math.max(1, stacks));
    }
}
