package net.minecraft.world.item;

/** Stand-in for net.minecraft.world.item.Items (no game here): plain state only. */
public class Items {
}
