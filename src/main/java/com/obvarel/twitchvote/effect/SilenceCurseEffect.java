/*
 * Provides the registry text for the silence curse and counts applications in `layers`, allowing
 * at most one stack. No behaviour is attached in this class.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.server.level.ServerPlayer;

public final class SilenceCurseEffect implements WorldEffect {
    public static final SilenceCurseEffect INSTANCE = new SilenceCurseEffect();
    private int layers;

    private SilenceCurseEffect() {
    }

    @Override
    public String getId() {
        return "silence_curse";
    }

    @Override
    public String getDisplayName() {
        return "Проклятие тишины";
    }

    @Override
    public String getDescription() {
        return "Звуки мобов заглушаются";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    @Override
    public int getMaxStacks() {
        return 1;
    }
}
