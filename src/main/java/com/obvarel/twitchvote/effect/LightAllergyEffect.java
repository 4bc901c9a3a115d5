/*
 * Counts how many times the effect has been applied and, once per second, gives each online player
 * poison while they stand under open sky in daytime without rain, or regeneration at night, with
 * potency rising with that count. apply only increments the counter, and tick does all the work.
 */
package com.obvarel.twitchvote.effect;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class LightAllergyEffect implements WorldEffect {
    public static final LightAllergyEffect INSTANCE = new LightAllergyEffect();
    /**
     * Number of applications so far; zero disables tick entirely, and each extra application
     * raises the potion amplifier by one up to a cap.
     */
    private int layers;

    private LightAllergyEffect() {
    }

    @Override
    public String getId() {
        return "light_allergy";
    }

    @Override
    public String getDisplayName() {
        return "Аллергия на свет";
    }

    @Override
    public String getDescription() {
        return "На дневном солнце игрок получает урон, а ночью — регенерацию";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
    }

    public void tick(MinecraftServer server) {
        // Gated on overworld game time, so the loop runs every 20 ticks, about once per second,
        // for players in every dimension.
        if (layers == 0 || server.overworld().getGameTime() % 20L != 0L) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Taking day time modulo 24000 gives the position in the day cycle, and values below
            // 12000 count as day; for example, 30500 becomes 6500, which is day.
            long dayTime = player.level().getDayTime() % 24000L;
            boolean day = dayTime < 12000L;
            boolean directSun = day && player.level().canSeeSky(player.blockPosition())
                    && !player.level().isRainingAt(player.blockPosition());
            // Daytime in shade or rain falls through both branches and gives nothing.
            if (directSun) {
                // Allergy escalates step by step: first layer is weak, each new layer increases poison amplifier.
                player.addEffect(new MobEffectInstance(MobEffects.POISON, 40, Math.min(3, layers - 1)));
            } else if (!day) {
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 50, Math.min(3, layers - 1)));
            }
        }
    }
}
