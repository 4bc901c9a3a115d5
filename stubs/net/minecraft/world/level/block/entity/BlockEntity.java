package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for net.minecraft.world.level.block.entity.BlockEntity: the extra state of the block at one position. */
public abstract class BlockEntity {
    private final BlockPos worldPosition;
    /**
     * Fixed at creation here, and no level is kept; vanilla can update both.
     */
    private final BlockState blockState;

    protected BlockEntity(BlockPos pos, BlockState blockState) {
        this.worldPosition = pos.immutable();
        this.blockState = blockState;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }
}
