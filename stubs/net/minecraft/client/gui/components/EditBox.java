package net.minecraft.client.gui.components;

/** Stand-in for net.minecraft.client.gui.components.EditBox (no game here): plain state only. */
public class EditBox extends AbstractWidget {
}
