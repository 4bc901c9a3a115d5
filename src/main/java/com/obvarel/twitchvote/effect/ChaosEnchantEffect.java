/*
 * Each apply adds a layer, and while at least one layer exists, every server-side attack on a
 * living entity rolls one random debuff per layer. The attack itself always goes ahead because the
 * hook returns PASS.
 */
package com.obvarel.twitchvote.effect;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public final class ChaosEnchantEffect implements WorldEffect {
    public static final ChaosEnchantEffect INSTANCE = new ChaosEnchantEffect();
    private int layers;

    private ChaosEnchantEffect() {
    }

    @Override public String getId() { return "chaos_enchant"; }
    @Override public String getDisplayName() { return "Хаос-энчант"; }
    @Override public String getDescription() { return "Каждый удар накладывает случайный эффект"; }

    public static void register() {
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            if (!world.isClientSide() && INSTANCE.layers > 0 && entity instanceof LivingEntity living) {
                for (int i = 0; i < INSTANCE.layers; i++) {
                    switch (world.random.nextInt(3)) {
                        case 0 -> living.setRemainingFireTicks(Math.max(living.getRemainingFireTicks(), 100));
                        case 1 -> living.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
                        default -> living.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 60, 0));
                    }
                }
            }
            return InteractionResult.PASS;
        });
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }
}
