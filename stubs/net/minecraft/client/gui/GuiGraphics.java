package net.minecraft.client.gui;

/** Stand-in for net.minecraft.client.gui.GuiGraphics (no game here): plain state only. */
public class GuiGraphics {
}
