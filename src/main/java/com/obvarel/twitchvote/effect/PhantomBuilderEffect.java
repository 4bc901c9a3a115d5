/*
 * Hooks block use so that a right-click with a block item can sometimes give the player a bonus.
 * While layers are nonzero and a roll with base chance 0.20 succeeds, it either adds one to the
 * held stack or puts a copy of that block on a random free spot near the player. The callback
 * returns PASS in every case, so normal placement still happens.
 */
package com.obvarel.twitchvote.effect;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

public final class PhantomBuilderEffect implements WorldEffect {
    public static final PhantomBuilderEffect INSTANCE = new PhantomBuilderEffect();
    private int layers;

    private PhantomBuilderEffect() {}

    /**
     * Must be called once to install the callback; the callback reads layers through INSTANCE.
     */
    public static void register() {
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            ItemStack stack = player.getItemInHand(hand);
            // Only the server side changes stacks or blocks.
            if (world.isClientSide() || INSTANCE.layers == 0) return InteractionResult.PASS;
            if (!(stack.getItem() instanceof BlockItem item)) return InteractionResult.PASS;
            if (!StackingRules.roll(world.random, INSTANCE.layers, 0.20D)) return InteractionResult.PASS;
            // Half of the successful rolls just grow the held stack by one.
            if (world.random.nextBoolean()) stack.grow(1);
            else {
                // Place one extra block at a random spot near the player
                var side = player.blockPosition().offset(world.random.nextInt(7) - 3, world.random.nextInt(3) - 1, world.random.nextInt(7) - 3);
                // Needs an air cell resting on a non-air block; otherwise nothing changes and no
                // item is used.
                if (world.getBlockState(side).isAir() && !world.getBlockState(side.below()).isAir()) {
                    // Flag 3 updates neighbours and sends the change to clients.
                    world.setBlock(side, item.getBlock().defaultBlockState(), 3);
                    stack.shrink(1);
                }
            }
            // PASS lets the usual placement go ahead after the bonus.
            return InteractionResult.PASS;
        });
    }

    public String getId() { return "phantom_builder"; }
    public String getDisplayName() { return "Фантомный строитель"; }
    public String getDescription() { return "При установке блок иногда дублируется или один блок случайно появляется рядом"; }
    public void apply(ServerPlayer player) { layers++; }
}
