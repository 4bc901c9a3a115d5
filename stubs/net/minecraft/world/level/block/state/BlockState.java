package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Stand-in for net.minecraft.world.level.block.state.BlockState: a block with its behaviour (one state per block). */
public final class BlockState {
    private final Block block;
    private final float destroySpeed;
    private final boolean hasCollision;
    private final boolean replaceable;
    private final int lightEmission;

    public BlockState(Block block, float destroySpeed, boolean hasCollision, boolean replaceable, int lightEmission) {
        this.block = block;
        this.destroySpeed = destroySpeed;
        this.hasCollision = hasCollision;
        this.replaceable = replaceable;
        this.lightEmission = lightEmission;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.wrapAsHolder(block).is(tag);
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    /** Whether placing a block here simply replaces this one (air, liquids). */
    public boolean canBeReplaced() {
        return replaceable;
    }

    /** Whether this block stops a mob or player that moves into it. */
    public boolean blocksMotion() {
        return hasCollision;
    }

    /** Seconds of hardness; negative for an unbreakable block. */
    public float getDestroySpeed(LevelAccessor level, BlockPos pos) {
        return destroySpeed;
    }

    public int getLightEmission() {
        return lightEmission;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(block) + "}";
    }
}
