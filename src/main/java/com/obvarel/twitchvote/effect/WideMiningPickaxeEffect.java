/*
 * Gives the player a named, marked wooden pickaxe and, while the effect is active, turns each
 * block it breaks into a 4×4 square. The AFTER block-break handler runs only when a marked wooden
 * pickaxe is in the main hand. It picks a plane from the player's pitch and facing and destroys
 * the other 15 positions, with drops.
 */
package com.obvarel.twitchvote.effect;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public final class WideMiningPickaxeEffect implements WorldEffect {
    public static final WideMiningPickaxeEffect INSTANCE = new WideMiningPickaxeEffect();
    private static final String NAME = "Кирка 4×4";
    // Guards against re-entering the handler for blocks broken by the pickaxe itself
    private static final ThreadLocal<Boolean> BREAKING = ThreadLocal.withInitial(() -> false);

    private WideMiningPickaxeEffect() {}

    public static void register() {
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            ItemStack tool = player.getMainHandItem();
            if (BREAKING.get() || !tool.is(Items.WOODEN_PICKAXE) || !SpecialModifierItems.isMarked(tool)) {
                return;
            }
            if (!EffectRegistry.isActive("wide_mining_pickaxe")) {
                return;
            }
            BREAKING.set(true);
            try {
                // A pitch beyond 60 degrees up or down selects the flat X-Z layer at the broken
                // block's height; otherwise the square stands upright across the facing direction.
                boolean verticalPlane = Math.abs(player.getXRot()) > 60.0F;
                Direction facing = player.getDirection();
                // Offsets run from -1 to 2, so the square is not centred on the broken block: it
                // reaches one block toward the negative axes and two toward the positive ones.
                for (int a = -1; a <= 2; a++) {
                    for (int b = -1; b <= 2; b++) {
                        BlockPos target;
                        if (verticalPlane) {
                            target = pos.offset(a, 0, b);
                        } else if (facing.getAxis() == Direction.Axis.X) {
                            // Facing along X, the square spans Y and Z; facing along Z, it spans X
                            // and Y.
                            target = pos.offset(0, a, b);
                        } else {
                            target = pos.offset(a, b, 0);
                        }
                        // The normal break already removed the origin, leaving 15 extra blocks.
                        if (target.equals(pos)) {
                            continue;
                        }
                        BlockState targetState = world.getBlockState(target);
                        // A negative destroy speed marks unbreakable blocks such as bedrock, which
                        // are left alone, as is air.
                        if (!targetState.isAir() && targetState.getDestroySpeed(world, target) >= 0.0F) {
                            world.destroyBlock(target, true, player);
                        }
                    }
                }
            } finally {
                BREAKING.remove();
            }
        });
    }

    @Override public String getId() { return "wide_mining_pickaxe"; }
    @Override public String getDisplayName() { return "Кирка 4×4"; }
    @Override public String getDescription() { return "Деревянная кирка копает плоскость 4×4 по направлению взгляда"; }

    @Override
    public void apply(ServerPlayer player) {
        ItemStack pickaxe = new ItemStack(Items.WOODEN_PICKAXE);
        pickaxe.set(DataComponents.CUSTOM_NAME, Component.literal(NAME));
        SpecialModifierItems.mark(pickaxe);
        SpecialModifierItems.giveOrDrop(player, pickaxe);
    }
}
