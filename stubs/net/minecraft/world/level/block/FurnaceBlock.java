package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for net.minecraft.world.level.block.FurnaceBlock: a furnace, whose block entity cooks. */
public class FurnaceBlock extends Block implements EntityBlock {
    public FurnaceBlock() {
        // Gives no light even while burning; a lit vanilla furnace gives 13.
        super(3.5F, true, false, 0, null);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FurnaceBlockEntity(pos, state);
    }
}
