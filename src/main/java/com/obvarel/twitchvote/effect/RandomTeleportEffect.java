/*
 * Moves a player to a nearby safe spot after unblocked damage, with a StackingRules roll at base
 * chance 0.20. It tries up to 16 random columns within 16 blocks horizontally. For each column,
 * findSafe searches near the player's height, and the first spot found is used. When every try
 * fails, the player stays put.
 */
package com.obvarel.twitchvote.effect;

import java.util.Set;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public final class RandomTeleportEffect implements WorldEffect {
    public static final RandomTeleportEffect INSTANCE = new RandomTeleportEffect();
    private int layers;

    private RandomTeleportEffect() {}

    public static void register() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDmg, dmg, blocked) -> {
            // Blocked hits and non-player entities are ignored; the damage amount itself is not
            // checked.
            if (INSTANCE.layers == 0 || blocked || !(entity instanceof ServerPlayer player)) return;
            if (!StackingRules.roll(player.level().random, INSTANCE.layers, 0.20D)) return;
            for (int i = 0; i < 16; i++) {
                // nextInt(33) - 16 gives an offset from -16 to 16 on each axis.
                int x = player.blockPosition().getX() + player.level().random.nextInt(33) - 16;
                int z = player.blockPosition().getZ() + player.level().random.nextInt(33) - 16;
                var pos = findSafe(player, x, player.blockPosition().getY(), z);
                if (pos != null) {
                    player.teleportTo(player.level(), pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                        Set.of(), player.getYRot(), player.getXRot(), true);
                    // Stops after the first successful teleport, so one hit causes at most one
                    // move.
                    break;
                }
            }
        });
    }

    // Scans from 8 blocks above to 8 below for two free blocks over a solid floor
    private static BlockPos findSafe(ServerPlayer player, int x, int y, int z) {
        // Scans from the top down, so the highest fitting spot wins; a player at y=64 has y=72
        // checked first and y=56 last.
        for (int dy = 8; dy >= -8; dy--) {
            var pos = new BlockPos(x, y + dy, z);
            // Two air cells fit the player's height, and the block below must block motion to
            // stand on.
            if (player.level().getBlockState(pos).isAir() && player.level().getBlockState(pos.above()).isAir()
                && player.level().getBlockState(pos.below()).blocksMotion()) return pos;
        }
        // A null result makes the caller try another random column.
        return null;
    }

    public String getId() { return "random_teleport"; }
    public String getDisplayName() { return "Случайный телепорт"; }
    public String getDescription() { return "При получении урона есть шанс безопасно телепортироваться"; }
    public void apply(ServerPlayer player) { layers++; }
}
