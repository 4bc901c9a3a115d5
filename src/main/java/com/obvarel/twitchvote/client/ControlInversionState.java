/*
 * Swaps opposite movement directions while inversion is on. Each tick with no screen open reads
 * the physical W, A, S and D keys and presses the opposite movement mapping. Turning inversion off
 * resyncs every mapping with the keyboard.
 */
package com.obvarel.twitchvote.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class ControlInversionState {

    private static boolean inverted;

    private ControlInversionState() { }

    public static void setInverted(boolean value) {
        // Back to the keys physically held once the inversion ends
        if (inverted && !value) KeyMapping.setAll();
        inverted = value;
    }

    public static void tick(Minecraft client) {
        // Does nothing while a screen is open, leaving the mappings as last set. The fixed W, A, S
        // and D keys are read, not the player's configured bindings.
        if (!inverted || client.screen != null) return;
        boolean forward = InputConstants.isKeyDown(client.getWindow(), InputConstants.KEY_W);
        boolean backward = InputConstants.isKeyDown(client.getWindow(), InputConstants.KEY_S);
        boolean left = InputConstants.isKeyDown(client.getWindow(), InputConstants.KEY_A);
        boolean right = InputConstants.isKeyDown(client.getWindow(), InputConstants.KEY_D);
        // Each movement key drives the opposite direction
        client.options.keyUp.setDown(backward);
        client.options.keyDown.setDown(forward);
        client.options.keyLeft.setDown(right);
        client.options.keyRight.setDown(left);
    }
}
