package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity: only its cooking progress. A
 * furnace cooks while {@code cookingTotalTime} is set; the level ticks it through {@link #serverTick}.
 */
public abstract class AbstractFurnaceBlockEntity extends BlockEntity {
    protected int cookingTimer;
    protected int cookingTotalTime;

    protected AbstractFurnaceBlockEntity(BlockPos pos, BlockState blockState) {
        super(pos, blockState);
    }

    /** One tick of cooking: the timer advances, and at the total time the item is done and cooking stops. */
    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        if (furnace.cookingTotalTime <= 0) {
            return;
        }
        furnace.cookingTimer++;
        if (furnace.cookingTimer >= furnace.cookingTotalTime) {
            furnace.cookingTimer = 0;
            furnace.cookingTotalTime = 0;
        }
    }
}
