package net.minecraft.core;

/** Stand-in for net.minecraft.core.BlockPos (no game here): plain state only. */
public class BlockPos {
}
