package net.minecraft.world.level.block;

/** Stand-in for net.minecraft.world.level.block.Block (no game here): plain state only. */
public class Block {
}
