/*
 * Hands out three marked wheat seeds. Used while growth_seeds is active, a seed instantly builds
 * either a 5x5 wheat farm or a grid of small oak trees, picked by a coin flip. Both listeners go
 * through useSeeds: item use centres the build on the player's block position, and block use
 * centres it on the block next to the clicked face. Each build uses up one seed unless the player
 * has instabuild.
 */
package com.obvarel.twitchvote.effect;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public final class GrowthSeedsEffect implements WorldEffect {
    public static final GrowthSeedsEffect INSTANCE = new GrowthSeedsEffect();

    private static final String NAME = "Семена роста";

    private GrowthSeedsEffect() {
    }

    public static void register() {
        UseItemCallback.EVENT.register((player, world, hand) -> {
            ItemStack seeds = player.getItemInHand(hand);
            // When used in the air, the build is centred on the block the player stands in.
            return useSeeds(player, world, seeds, player.blockPosition());
        });
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            ItemStack seeds = player.getItemInHand(hand);
            // The centre is the block next to the clicked face, where a placed seed would go.
            return useSeeds(player, world, seeds, hit.getBlockPos().relative(hit.getDirection()));
        });
    }

    private static InteractionResult useSeeds(Player player, Level world, ItemStack seeds, BlockPos center) {
        // Other items and unmarked wheat seeds get PASS, so vanilla behaviour is unchanged.
        if (world.isClientSide() || !seeds.is(Items.WHEAT_SEEDS)
                || !SpecialModifierItems.isMarked(seeds)
                || !EffectRegistry.isActive("growth_seeds")) {
            return InteractionResult.PASS;
        }
        if (world.random.nextBoolean()) {
            createFarm(world, center);
        } else {
            createForest(world, center);
        }
        // Players with instabuild keep their seed.
        if (!player.getAbilities().instabuild) {
            seeds.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }

    private static void createFarm(Level world, BlockPos center) {
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // Soil is one block below the centre, so wheat ends up at centre level. Existing
                // blocks are replaced without any check.
                BlockPos soil = center.offset(x, -1, z);
                // Flag 3 updates neighbours and sends the change to clients.
                world.setBlock(soil, Blocks.FARMLAND.defaultBlockState(), 3);
                world.setBlock(soil.above(), Blocks.WHEAT.defaultBlockState(), 3);
            }
        }
    }

    private static void createForest(Level world, BlockPos center) {
        // Steps of 3 from -3 to 3 give a 3x3 grid of nine trees, three blocks apart.
        for (int x = -3; x <= 3; x += 3) {
            for (int z = -3; z <= 3; z += 3) {
                BlockPos base = center.offset(x, 0, z);
                // Each trunk is four logs, at heights 0 to 3 above the base.
                for (int y = 0; y < 4; y++) {
                    world.setBlock(base.above(y), Blocks.OAK_LOG.defaultBlockState(), 3);
                }
                for (int dx = -2; dx <= 2; dx++) {
                    for (int dy = 2; dy <= 4; dy++) {
                        for (int dz = -2; dz <= 2; dz++) {
                            // Keeps leaves within Manhattan distance 4 of the point three blocks
                            // up. It skips the trunk column at dy 2 and 3 so logs are not
                            // overwritten, while dy 4 places a leaf above the top log. For
                            // example, dx=2, dz=2, dy=3 gives 4 and is kept; dx=2, dz=2, dy=2
                            // gives 5 and is skipped.
                            if (Math.abs(dx) + Math.abs(dz) + Math.abs(dy - 3) <= 4 && (dx != 0 || dz != 0 || dy >= 4)) {
                                world.setBlock(base.offset(dx, dy, dz), Blocks.OAK_LEAVES.defaultBlockState(), 3);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public String getId() {
        return "growth_seeds";
    }

    @Override
    public String getDisplayName() {
        return "Семена роста";
    }

    @Override
    public String getDescription() {
        return "При использовании мгновенно создают мини-лес или мини-ферму";
    }

    @Override
    public void apply(ServerPlayer player) {
        ItemStack seeds = new ItemStack(Items.WHEAT_SEEDS, 3);
        seeds.set(DataComponents.CUSTOM_NAME, Component.literal(NAME));
        SpecialModifierItems.mark(seeds);
        SpecialModifierItems.giveOrDrop(player, seeds);
    }
}
