package net.minecraft.world.item;

/** Stand-in for net.minecraft.world.item.BlockItem (no game here): plain state only. */
public class BlockItem extends Item {
}
