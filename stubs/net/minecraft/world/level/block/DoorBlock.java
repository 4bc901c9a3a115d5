package net.minecraft.world.level.block;

/** Stand-in for net.minecraft.world.level.block.DoorBlock (no game here): plain state only. */
public class DoorBlock extends Block {
}
