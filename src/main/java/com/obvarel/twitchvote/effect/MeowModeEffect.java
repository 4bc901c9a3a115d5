/*
 * Only counts how many times it has been applied, with getMaxStacks reporting a limit of one
 * stack, and its tick does no work.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class MeowModeEffect implements WorldEffect {
    public static final MeowModeEffect INSTANCE = new MeowModeEffect();
    private int layers;
    private MeowModeEffect() {}

    @Override public String getId() { return "meow_mode"; }
    @Override public String getDisplayName() { return "Мяу-режим"; }
    @Override public String getDescription() { return "Все звуки мобов заменяются на мяу"; }
    @Override public void apply(ServerPlayer player) { this.layers++; }
    /**
     * Reports one as the stack limit, while apply itself still increments the counter on every
     * call.
     */
    @Override public int getMaxStacks() { return 1; }
    public void tick(MinecraftServer server) {}
}
