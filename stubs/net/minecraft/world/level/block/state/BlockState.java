package net.minecraft.world.level.block.state;

/** Stand-in for net.minecraft.world.level.block.state.BlockState (no game here): plain state only. */
public class BlockState {
}
