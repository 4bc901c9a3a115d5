package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

/** Stand-in for net.minecraft.client.gui.narration.NarrationElementOutput: receives what a widget narrates. */
public interface NarrationElementOutput {
    void add(NarratedElementType type, Component contents);
}
