package net.minecraft.client.gui.components;

/** Stand-in for net.minecraft.client.gui.components.AbstractSliderButton (no game here): plain state only. */
public abstract class AbstractSliderButton extends AbstractWidget {
}
