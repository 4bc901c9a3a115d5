package net.minecraft.world.level.block;

/** Stand-in for net.minecraft.world.level.block.DoorBlock: a wooden door (no open state is kept). */
public class DoorBlock extends Block {
    public DoorBlock() {
        super(3.0F, true, false, 0, null);
    }
}
