/*
 * Gives the player a marked carrot named after the effect; while the effect is active, using such
 * a carrot on the server grants a strong jump boost. apply hands out the item, and register
 * installs the use hook that checks both the mark and the effect state.
 */
package com.obvarel.twitchvote.effect;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class BurmaldaiacCarrotEffect implements WorldEffect {
    public static final BurmaldaiacCarrotEffect INSTANCE = new BurmaldaiacCarrotEffect();
    private static final String CARROT_NAME = "Бурмалдаяц";

    private BurmaldaiacCarrotEffect() {
    }

    public static void register() {
        UseItemCallback.EVENT.register((player, world, hand) -> {
            ItemStack stack = player.getItemInHand(hand);
            if (world.isClientSide() || !stack.is(Items.CARROT) || !SpecialModifierItems.isMarked(stack)
                || !EffectRegistry.isActive(INSTANCE.getId())) {
                return InteractionResult.PASS;
            }
            // 12000 ticks is 10 minutes at 20 ticks per second, and amplifier 9 is Jump Boost
            // level X.
            player.addEffect(new MobEffectInstance(MobEffects.JUMP_BOOST, 12000, 9));
            // Creative players keep the carrot, and returning SUCCESS stops any further handling
            // of the use.
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
            return InteractionResult.SUCCESS;
        });
    }

    @Override public String getId() { return "burmaldaiac_carrot"; }
    @Override public String getDisplayName() { return CARROT_NAME; }
    @Override public String getDescription() { return "Морковь: Прыгучесть X на 10 мин"; }

    @Override
    public void apply(ServerPlayer player) {
        ItemStack carrot = new ItemStack(Items.CARROT);
        carrot.set(DataComponents.CUSTOM_NAME, Component.literal(CARROT_NAME));
        SpecialModifierItems.mark(carrot);
        SpecialModifierItems.giveOrDrop(player, carrot);
    }
}
