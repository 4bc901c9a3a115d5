package net.minecraft.world.item.component;

/** Stand-in for net.minecraft.world.item.component.ItemContainerContents (no game here): plain state only. */
public final class ItemContainerContents {
}
