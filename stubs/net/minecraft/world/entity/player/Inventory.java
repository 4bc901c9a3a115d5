package net.minecraft.world.entity.player;

import net.minecraft.world.Container;

/** Stand-in for net.minecraft.world.entity.player.Inventory (no game here): plain state only. */
public class Inventory implements Container {
}
