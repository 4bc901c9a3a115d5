/*
 * Turns chests that players use into hostile shulkers while the effect has layers. register hooks
 * the block-use event once, and the callback reads the layer count from the shared instance on
 * each use, so layers added later take effect without registering again.
 */
package com.obvarel.twitchvote.effect;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class MimicEffect implements WorldEffect {
    public static final MimicEffect INSTANCE = new MimicEffect();
    private int layers;
    private MimicEffect() {}

    public static void register() {
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            // Client-side uses, zero layers and non-server levels return PASS, letting the normal
            // interaction run.
            if (level.isClientSide() || INSTANCE.layers == 0 || !(level instanceof ServerLevel serverLevel)) return InteractionResult.PASS;
            BlockState state = serverLevel.getBlockState(hit.getBlockPos());
            if (!state.is(Blocks.CHEST) && !state.is(Blocks.TRAPPED_CHEST)) return InteractionResult.PASS;
            // 15% at one layer plus 5 points per extra layer, capped at 60%: 4 layers give 30%,
            // ten or more give 60%.
            int chance = Math.min(60, 15 + (INSTANCE.layers - 1) * 5);
            if (serverLevel.random.nextInt(100) >= chance) return InteractionResult.PASS;
            // The chest is broken with drops enabled and credited to the player, then the shulker
            // is placed centered on that block.
            serverLevel.destroyBlock(hit.getBlockPos(), true, player);
            Shulker mimic = EntityType.SHULKER.create(serverLevel, EntitySpawnReason.EVENT);
            if (mimic != null) {
                EffectRegistry.tagEntity(mimic, "mimic");
                mimic.setCustomName(Component.literal("Мимик"));
                mimic.setCustomNameVisible(true);
                mimic.setPos(hit.getBlockPos().getX() + 0.5, hit.getBlockPos().getY(), hit.getBlockPos().getZ() + 0.5);
                if (player instanceof ServerPlayer serverPlayer) mimic.setTarget(serverPlayer);
                serverLevel.addFreshEntity(mimic);
            }
            // Returning SUCCESS ends the interaction here instead of passing it on, even when
            // create returned null and no shulker appeared.
            return InteractionResult.SUCCESS;
        });
    }

    @Override public String getId() { return "mimic"; }
    @Override public String getDisplayName() { return "Мимик"; }
    @Override public String getDescription() { return "Некоторые открываемые сундуки превращаются во враждебных мимиков"; }
    @Override public void apply(ServerPlayer player) { this.layers++; }
}
