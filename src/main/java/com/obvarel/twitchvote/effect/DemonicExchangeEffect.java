/*
 * Lets a player eat one of almost any held item for random positive effects. The use-item callback
 * is registered once and acts on the server only while the shared layer count is above zero, and
 * only when the stack is not empty and not marked by SpecialModifierItems. It takes one item and
 * grants one random reward per layer, then returns SUCCESS, which ends further use handling for
 * that click.
 */
package com.obvarel.twitchvote.effect;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;

public final class DemonicExchangeEffect implements WorldEffect {
    public static final DemonicExchangeEffect INSTANCE = new DemonicExchangeEffect();
    /**
     * Pool of eight rewards. Draws are independent, so one application can pick the same reward
     * more than once.
     */
    private static final java.util.List<Holder<net.minecraft.world.effect.MobEffect>> REWARDS = java.util.List.of(
        MobEffects.REGENERATION, MobEffects.SPEED, MobEffects.STRENGTH,
        MobEffects.RESISTANCE, MobEffects.HASTE, MobEffects.JUMP_BOOST, MobEffects.FIRE_RESISTANCE, MobEffects.NIGHT_VISION);
    private int layers;
    private DemonicExchangeEffect() {}

    public static void register() {
        UseItemCallback.EVENT.register((player, world, hand) -> {
            ItemStack stack = player.getItemInHand(hand);
            if (world.isClientSide() || INSTANCE.layers == 0 || stack.isEmpty() || SpecialModifierItems.isMarked(stack)) return InteractionResult.PASS;
            // The item is consumed before any reward is given. A stack of one becomes empty.
            stack.shrink(1);
            for (int stackIndex = 0; stackIndex < INSTANCE.layers; stackIndex++) {
                Holder<net.minecraft.world.effect.MobEffect> reward = REWARDS.get(world.random.nextInt(REWARDS.size()));
                player.addEffect(new MobEffectInstance(reward, 20 * (20 + world.random.nextInt(41)), world.random.nextInt(2)));
            }
            return InteractionResult.SUCCESS;
        });
    }

    @Override public String getId() { return "demonic_exchange"; }
    @Override public String getDisplayName() { return "Демонический обмен"; }
    @Override public String getDescription() { return "Любой предмет можно съесть и получить случайный положительный эффект"; }
    @Override public void apply(ServerPlayer player) { layers++; }
}
