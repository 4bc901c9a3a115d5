package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for net.minecraft.world.level.block.entity.FurnaceBlockEntity: a furnace's cooking state. */
public class FurnaceBlockEntity extends AbstractFurnaceBlockEntity {
    /**
     * Smelts only the parent's few fixed recipes, not the game's recipe list.
     */
    public FurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
