package net.minecraft.client.gui.components;

/** Stand-in for net.minecraft.client.gui.components.AbstractButton (no game here): plain state only. */
public abstract class AbstractButton extends AbstractWidget {
}
