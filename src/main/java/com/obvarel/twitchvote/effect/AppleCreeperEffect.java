/*
 * Defines the apple creeper world effect as a singleton with its id, display name and description;
 * each apply call increments a private layer counter.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.server.level.ServerPlayer;

public final class AppleCreeperEffect implements WorldEffect {
    public static final AppleCreeperEffect INSTANCE = new AppleCreeperEffect();
    private int layers;
    private AppleCreeperEffect() {}
    @Override public String getId() { return "apple_creeper"; }
    @Override public String getDisplayName() { return "Яблочный крипер"; }
    @Override public String getDescription() { return "Криперы не взрываются, не наносят урон и не ломают блоки, а разбрасывают яблоки, иногда золотые"; }
    @Override public void apply(ServerPlayer player) { layers++; }
}
