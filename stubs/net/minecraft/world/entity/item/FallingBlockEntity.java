package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;

/** Stand-in for net.minecraft.world.entity.item.FallingBlockEntity (no game here): plain state only. */
public class FallingBlockEntity extends Entity {
}
