package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for net.minecraft.world.entity.item.FallingBlockEntity: a block lifted out of the world (it does not fall here). */
public class FallingBlockEntity extends Entity {
    private static final int MAX_TIME = 600;
    private BlockState blockState = Blocks.SAND.defaultBlockState();
    private float fallDamagePerDistance;
    private int fallDamageMax = 40;
    private int time;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    /** Turns the block at the position into a falling block entity there, leaving air behind. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        // Always leaves air, unlike the game, which leaves the block's fluid, so a waterlogged
        // block leaves water.
        FallingBlockEntity entity = new FallingBlockEntity(EntityType.FALLING_BLOCK, level);
        entity.blockState = state;
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        level.addFreshEntity(entity);
        return entity;
    }

    public void setHurtsEntities(float damagePerDistance, int maxDamage) {
        this.fallDamagePerDistance = damagePerDistance;
        this.fallDamageMax = maxDamage;
    }

    /** With nothing to land on (no physics), it is gone after 30 seconds as in the game. */
    @Override
    public void tick() {
        super.tick();
        if (++time > MAX_TIME) {
            discard();
        }
    }
}
