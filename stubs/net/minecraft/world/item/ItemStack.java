package net.minecraft.world.item;

/** Stand-in for net.minecraft.world.item.ItemStack (no game here): plain state only. */
public final class ItemStack {
}
