package com.obvarel.twitchvote.effect;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Finds a spot near a position where a mob or a player can stand. */
public final class EffectSpawnUtil {
    private static final int ATTEMPTS = 16;

    private EffectSpawnUtil() {}

    // Tries random columns within the radius, each from 8 blocks above to 8 below, for two free blocks over a solid floor
    public static BlockPos findSafeNear(Level level, BlockPos center, int radius) {
        for (int attempt = 0; attempt < ATTEMPTS; attempt++) {
            // The offset spans -radius to radius. With radius 3, nextInt(7) gives 0..6, and
            // subtracting 3 gives -3..3. A radius of 0 always picks the center column.
            int x = center.getX() + level.random.nextInt(radius * 2 + 1) - radius;
            int z = center.getZ() + level.random.nextInt(radius * 2 + 1) - radius;
            // Scans from top to bottom, so the highest fitting spot in a column wins.
            for (int dy = 8; dy >= -8; dy--) {
                BlockPos feet = new BlockPos(x, center.getY() + dy, z);
                if (level.getBlockState(feet).isAir() && level.getBlockState(feet.above()).isAir()
                        && level.getBlockState(feet.below()).blocksMotion()) {
                    return feet;
                }
            }
        }
        // Null after 16 columns without a spot; callers must handle null.
        return null;
    }
}
