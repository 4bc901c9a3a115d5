/*
 * Drops falling blocks or loose items from above every online player at intervals. Each apply call
 * adds a layer. tick does nothing at zero layers; otherwise, every 40 overworld ticks, it spawns
 * one drop per layer for each player. Each drop starts at a random column around the player, 15
 * blocks above the player's feet.
 */
package com.obvarel.twitchvote.effect;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class EvilRainEffect implements WorldEffect {
    public static final EvilRainEffect INSTANCE = new EvilRainEffect();

    private static final List<Item> ITEMS = List.of(
            Items.IRON_INGOT,
            Items.EGG,
            Items.TNT,
            Items.BONE
    );

    private static final List<Block> BLOCKS = List.of(
            Blocks.COBBLESTONE,
            Blocks.SAND,
            Blocks.GRAVEL,
            Blocks.ANVIL
    );

    private int layers;

    private EvilRainEffect() {
    }

    @Override
    public String getId() {
        return "evil_rain";
    }

    @Override
    public String getDisplayName() {
        return "Злой дождь";
    }

    @Override
    public String getDescription() {
        return "С неба падают случайные предметы или настоящие падающие блоки";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    public void tick(MinecraftServer server) {
        if (layers == 0 || server.overworld().getGameTime() % 40 != 0) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            for (int i = 0; i < layers; i++) {
                // nextInt(17) - 8 gives an offset from -8 to +8, so drops land within a 17 by 17
                // square centred on the player.
                int x = player.blockPosition().getX() + player.level().random.nextInt(17) - 8;
                int z = player.blockPosition().getZ() + player.level().random.nextInt(17) - 8;
                int y = player.blockPosition().getY() + 15;
                // A coin flip chooses a falling block, but only when the target cell is air. The
                // other side of the flip, or an occupied cell, falls through to the item branch.
                if (player.level().random.nextBoolean() && player.level() instanceof ServerLevel level
                        && level.getBlockState(new BlockPos(x, y, z)).isAir()) {
                    // The block is picked uniformly from the four in BLOCKS and dropped in its
                    // default state.
                    FallingBlockEntity.fall(level, new BlockPos(x, y, z),
                            BLOCKS.get(level.random.nextInt(BLOCKS.size())).defaultBlockState());
                } else {
                    Item item = ITEMS.get(player.level().random.nextInt(ITEMS.size()));
                    // The item entity holds a single item and sits at the centre of the cell, so
                    // it still spawns where a block could not.
                    player.level().addFreshEntity(new ItemEntity(player.level(), x + 0.5, y, z + 0.5, new ItemStack(item)));
                }
            }
        }
    }

}
