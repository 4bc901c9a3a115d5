package net.minecraft.world.level.block;

/** Stand-in for net.minecraft.world.level.block.Blocks (no game here): plain state only. */
public class Blocks {
}
