package net.minecraft.client.gui.screens;

/** Stand-in for net.minecraft.client.gui.screens.Screen (no game here): plain state only. */
public abstract class Screen {
}
