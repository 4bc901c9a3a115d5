/*
 * Burns players who stand near furnace-type blocks while the effect has layers. apply adds a
 * layer, isActive reports whether any layer exists, and tick does the work once every 20 overworld
 * ticks. For each player, tick scans nearby blocks for a furnace block entity and deals fire
 * damage scaled by the layer count.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

public final class WorldOverheatEffect implements WorldEffect {
    /**
     * Single shared instance, so the layer count is global across all players.
     */
    public static final WorldOverheatEffect INSTANCE = new WorldOverheatEffect();
    private int layers;

    private WorldOverheatEffect() {
    }

    public boolean isActive() {
        // True after the first apply.
        return layers > 0;
    }

    @Override
    public String getId() {
        return "world_overheat";
    }

    @Override
    public String getDisplayName() {
        return "Перегрев мира";
    }

    @Override
    public String getDescription() {
        return "Все загруженные печи работают мгновенно, но рядом с ними игрок получает 1 сердце урона в секунду";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    public void tick(MinecraftServer server) {
        if (layers == 0 || server.overworld().getGameTime() % 20L != 0L) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            BlockPos center = player.blockPosition();
            boolean nearby = false;
            // The scan covers ±3 blocks horizontally and ±2 blocks vertically: a 7×5×7 box of 245
            // positions. It stops at the first block entity that extends
            // AbstractFurnaceBlockEntity.
            for (BlockPos pos : BlockPos.betweenClosed(center.offset(-3, -2, -3), center.offset(3, 2, 3))) {
                if (player.level().getBlockEntity(pos) instanceof AbstractFurnaceBlockEntity) {
                    nearby = true;
                    break;
                }
            }
            if (nearby) {
                // At most one hit per player per run, however many furnaces are in range. With
                // layers = 2, the hit is 2 × 2 = 4 damage.
                player.hurtServer(player.level(), player.damageSources().onFire(), 2.0F * layers);
            }
        }
    }
}
