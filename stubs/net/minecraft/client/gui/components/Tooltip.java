package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Stand-in for net.minecraft.client.gui.components.Tooltip: the text shown over a hovered widget. */
public final class Tooltip {
    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }
}
