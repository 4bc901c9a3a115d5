/*
 * Switches client-side movement inversion on a repeating one-minute cycle whose inverted window
 * grows with the layers. tick works out the state from overworld game time and tells clients only
 * when it changes, while clear forces the controls back to normal.
 */
package com.obvarel.twitchvote.effect;

import com.obvarel.twitchvote.network.VoteNetworking;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ControlInversionEffect implements WorldEffect {
    public static final ControlInversionEffect INSTANCE = new ControlInversionEffect();
    private int layers;
    private boolean lastState;

    private ControlInversionEffect() {
    }

    @Override public String getId() { return "control_inversion"; }
    @Override public String getDisplayName() { return "Инверсивный сбой"; }
    @Override public String getDescription() { return "Каждую минуту WASD инвертируется на 15 секунд"; }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    public void tick(MinecraftServer server) {
        // Inverted for the first 15 s of every minute per layer, at most 45 s
        boolean inverted = layers > 0 && server.overworld().getGameTime() % 1200L < Math.min(900, 300 * layers);
        // lastState makes the network call fire only on transitions, not on every tick.
        if (inverted != lastState) {
            lastState = inverted;
            VoteNetworking.setControlsInverted(server, inverted);
        }
    }

    @Override
    public void clear(MinecraftServer server) {
        layers = 0;
        lastState = false;
        VoteNetworking.setControlsInverted(server, false);
    }
}
