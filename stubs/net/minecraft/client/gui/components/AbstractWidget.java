package net.minecraft.client.gui.components;

/** Stand-in for net.minecraft.client.gui.components.AbstractWidget (no game here): plain state only. */
public abstract class AbstractWidget {
}
