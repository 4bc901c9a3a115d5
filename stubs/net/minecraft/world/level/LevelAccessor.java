package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for net.minecraft.world.level.LevelAccessor: what spawn rules and block events read from a level. */
public interface LevelAccessor {
    BlockState getBlockState(BlockPos pos);

    int getBrightness(LightLayer layer, BlockPos pos);
}
