package net.minecraft.world.item;

/** Stand-in for net.minecraft.world.item.SpawnEggItem (no game here): plain state only. */
public class SpawnEggItem extends Item {
}
