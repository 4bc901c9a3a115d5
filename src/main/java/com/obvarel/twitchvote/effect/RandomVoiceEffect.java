/*
 * Plays silly sounds at a player's position whenever they take damage that was not blocked and was
 * above zero. The number of sounds equals the layer count. Each sound is picked at random from a
 * fixed list, with pitch between 0.85 and 1.15.
 */
package com.obvarel.twitchvote.effect;

import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public final class RandomVoiceEffect implements WorldEffect {
    public static final RandomVoiceEffect INSTANCE = new RandomVoiceEffect();
    /**
     * Sounds are chosen from this list with equal odds through nextInt(size).
     */
    private static final List<SoundEvent> SOUNDS = List.of(
        SoundEvents.CAT_AMBIENT,
        SoundEvents.CHICKEN_AMBIENT,
        SoundEvents.PLAYER_BURP
    );
    private int layers;

    private RandomVoiceEffect() {}

    public static void register() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDmg, dmg, blocked) -> {
            // Zero or negative damage and blocked hits make no sound.
            if (INSTANCE.layers <= 0 || blocked || dmg <= 0 || !(entity instanceof ServerPlayer player)) return;
            // One sound per layer: with 3 layers, three independently picked sounds play, and they
            // may repeat.
            for (int i = 0; i < INSTANCE.layers; i++) {
                player.level().playSound(null, player.blockPosition(), SOUNDS.get(player.level().random.nextInt(SOUNDS.size())),
                    SoundSource.PLAYERS, 1.0F, 0.85F + player.level().random.nextFloat() * 0.3F);
            }
        });
    }

    public String getId() { return "random_voice"; }
    public String getDisplayName() { return "Случайный голос"; }
    public String getDescription() { return "При полученном уроне звучит случайный смешной звук"; }
    public void apply(ServerPlayer player) { layers++; }
}
