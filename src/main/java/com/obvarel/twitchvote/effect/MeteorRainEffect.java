/*
 * Every 600 overworld ticks while layers are applied, drops falling blocks from above each online
 * player: mostly magma, sometimes a random ore, each set to hurt entities it lands on and tagged
 * with the effect id. The layer count only raises how many fall per player.
 */
package com.obvarel.twitchvote.effect;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class MeteorRainEffect implements WorldEffect {
    public static final MeteorRainEffect INSTANCE = new MeteorRainEffect();
    private static final List<Block> ORES = List.of(Blocks.COAL_ORE, Blocks.IRON_ORE, Blocks.COPPER_ORE, Blocks.GOLD_ORE, Blocks.REDSTONE_ORE, Blocks.LAPIS_ORE, Blocks.EMERALD_ORE, Blocks.DIAMOND_ORE);
    private int layers;
    private MeteorRainEffect() {}

    @Override public String getId() { return "meteor_rain"; }
    @Override public String getDisplayName() { return "Метеоритный дождь"; }
    @Override public String getDescription() { return "Рядом периодически падают небольшие опасные метеориты с полезной рудой"; }
    @Override public void apply(ServerPlayer player) { this.layers++; }

    public void tick(MinecraftServer server) {
        if (this.layers == 0 || server.overworld().getGameTime() % 600L != 0L) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerLevel level = player.level();
            // Two plus one per layer, capped at eight: 1 layer gives 3, 6 or more layers give 8.
            int meteors = Math.min(8, 2 + this.layers);
            for (int i = 0; i < meteors; i++) {
                // nextInt(25) - 12 spreads positions from 12 blocks on one side to 12 on the
                // other, on both x and z.
                int x = player.blockPosition().getX() + level.random.nextInt(25) - 12;
                int z = player.blockPosition().getZ() + level.random.nextInt(25) - 12;
                // Starts 22 to 31 blocks above the player, kept at least 2 below the world's top
                // height.
                int y = Math.min(level.getMaxY() - 2, player.blockPosition().getY() + 22 + level.random.nextInt(10));
                // One in four meteors is an ore chosen uniformly from ORES; the rest are magma
                // blocks.
                Block ore = level.random.nextInt(4) == 0 ? ORES.get(level.random.nextInt(ORES.size())) : Blocks.MAGMA_BLOCK;
                FallingBlockEntity meteor = FallingBlockEntity.fall(level, new BlockPos(x, y, z), ore.defaultBlockState());
                // Falling blocks deal 4 damage per block fallen, up to 20.
                meteor.setHurtsEntities(4.0F, 20);
                EffectRegistry.tagEntity(meteor, "meteor_rain");
            }
        }
    }
}
