package net.minecraft.client.gui.components;

/** Stand-in for net.minecraft.client.gui.components.Tooltip (no game here): plain state only. */
public class Tooltip {
}
