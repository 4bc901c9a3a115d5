/*
 * After any block break, a player holding a damageable item in the main hand gets mining fatigue
 * whose amplifier grows with the number of applications. register hooks the event, and apply only
 * raises the shared layer count that the listener reads.
 */
package com.obvarel.twitchvote.effect;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class LivingToolsEffect implements WorldEffect {
    public static final LivingToolsEffect INSTANCE = new LivingToolsEffect();
    private int layers;

    private LivingToolsEffect() {
    }

    public static void register() {
        PlayerBlockBreakEvents.AFTER.register((w, p, pos, s, be) -> {
            if (INSTANCE.layers > 0 && p.getMainHandItem().isDamageableItem()) {
                // 100 ticks is five seconds; the amplifier is layers minus one capped at 2, so
                // three or more layers all give level III.
                p.addEffect(new MobEffectInstance(MobEffects.MINING_FATIGUE, 100, Math.min(2, INSTANCE.layers - 1)));
            }
        });
    }

    @Override
    public String getId() {
        return "living_tools";
    }

    @Override
    public String getDisplayName() {
        return "Живые инструменты";
    }

    @Override
    public String getDescription() {
        return "Инструменты временно слабеют при использовании";
    }

    @Override
    public void apply(ServerPlayer p) {
        layers++;
    }
}
