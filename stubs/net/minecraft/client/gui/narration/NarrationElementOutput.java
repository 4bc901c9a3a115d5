package net.minecraft.client.gui.narration;

/** Stand-in for net.minecraft.client.gui.narration.NarrationElementOutput (no game here): plain state only. */
public interface NarrationElementOutput {
}
