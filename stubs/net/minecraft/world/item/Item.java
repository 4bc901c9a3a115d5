package net.minecraft.world.item;

/** Stand-in for net.minecraft.world.item.Item (no game here): plain state only. */
public class Item {
}
