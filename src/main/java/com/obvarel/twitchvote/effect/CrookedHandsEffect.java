/*
 * Randomly displaces block placement. The use-block callback is registered once and acts only on
 * the server, only while the shared layer count is above zero, and only for block items. When a
 * roll succeeds, it places the block in a random nearby cell instead of the intended one. apply
 * only raises the layer count, so every player is affected alike.
 */
package com.obvarel.twitchvote.effect;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class CrookedHandsEffect implements WorldEffect {
    public static final CrookedHandsEffect INSTANCE = new CrookedHandsEffect();
    /**
     * Number of applications, shared by all players. Zero disables the callback.
     */
    private int layers;
    private CrookedHandsEffect() {}

    public static void register() {
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            ItemStack stack = player.getItemInHand(hand);
            if (world.isClientSide() || INSTANCE.layers == 0) return InteractionResult.PASS;
            // StackingRules.roll receives the layer count and a base chance of one third, and
            // decides how the layers combine.
            if (!(stack.getItem() instanceof BlockItem block) || !StackingRules.roll(world.random, INSTANCE.layers, 1D / 3D)) {
                return InteractionResult.PASS;
            }
            // The cell where the block would normally go: the neighbour of the clicked block on
            // the clicked face.
            BlockPos intended = hit.getBlockPos().relative(hit.getDirection());
            // Offsets run from -2 to 2 horizontally and -1 to 1 vertically. That gives a 5×3×5 box
            // around the intended cell, which can include the intended cell itself.
            BlockPos target = intended.offset(
                world.random.nextInt(5) - 2,
                world.random.nextInt(3) - 1,
                world.random.nextInt(5) - 2
            );
            BlockPos support = target.below();
            // Falls back to normal placement when the target is occupied or has air beneath it,
            // because the shifted click targets the top of the block below.
            if (!world.getBlockState(target).canBeReplaced() || world.getBlockState(support).isAir()) {
                return InteractionResult.PASS;
            }
            // Simulates clicking the top face of the support block, so the item's own placement
            // logic puts the block exactly at target.
            BlockHitResult shiftedHit = new BlockHitResult(Vec3.atCenterOf(support), Direction.UP, support, false);
            return block.useOn(new UseOnContext(player, hand, shiftedHit));
        });
    }

    @Override public String getId() { return "crooked_hands"; }
    @Override public String getDisplayName() { return "Кривые руки"; }
    @Override public String getDescription() {
        return "Устанавливаемые блоки иногда корректно ставятся со случайным смещением";
    }
    @Override public void apply(ServerPlayer player) { layers++; }
}
