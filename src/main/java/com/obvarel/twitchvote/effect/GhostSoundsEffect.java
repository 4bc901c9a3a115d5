/*
 * Plays a ghost sound for every online player at a random interval that gets shorter as more
 * layers are applied. apply raises the layer count and sets the first deadline. tick must run each
 * server tick: it plays the sound once overworld game time reaches nextSoundAt, then sets the next
 * deadline. clear only resets the deadline, so layers remain and tick sets a new deadline on its
 * next call.
 */
package com.obvarel.twitchvote.effect;

import com.obvarel.twitchvote.ModSounds;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;

public final class GhostSoundsEffect implements WorldEffect {
    public static final GhostSoundsEffect INSTANCE = new GhostSoundsEffect();

    private int layers;
    /**
     * -1 means no sound is scheduled; apply and tick both set a new deadline from this state.
     */
    private long nextSoundAt = -1L;

    private GhostSoundsEffect() {
    }

    @Override
    public String getId() {
        return "ghost_sounds";
    }

    @Override
    public String getDisplayName() {
        return "Звуки призраков";
    }

    @Override
    public String getDescription() {
        return "Случайный призрачный звук раз в 1–10 минут";
    }

    @Override
    public void apply(ServerPlayer player) {
        layers++;
        if (nextSoundAt < 0L) {
            // Only the first apply sets a deadline. Later applies raise layers but keep the
            // pending deadline, so the shorter delay only takes effect after the next sound.
            nextSoundAt = player.level().getGameTime() + nextDelay(player, layers);
        }
    }

    public void tick(MinecraftServer server) {
        if (layers == 0 || server.getPlayerList().getPlayers().isEmpty()) {
            return;
        }
        long now = server.overworld().getGameTime();
        if (nextSoundAt < 0L) {
            // Sets a new deadline after clear, using the first player's level random.
            nextSoundAt = now + nextDelay(server.getPlayerList().getPlayers().getFirst(), layers);
        }
        if (now < nextSoundAt) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.level().playSound(
                    null,
                    player.blockPosition(),
                    ModSounds.GHOST_SOUNDS,
                    SoundSource.AMBIENT,
                    1.25F,
                    1.0F
            );
        }
        nextSoundAt = now + nextDelay(server.getPlayerList().getPlayers().getFirst(), layers);
    }

    private static long nextDelay(ServerPlayer player, int stacks) {
        // nextInt(541) gives 0..540, so the delay is 60 to 600 seconds, which is 1200 to 12000
        // ticks.
        long baseDelay = 20L * (60L + player.level().random.nextInt(541));
        // Divides by the layer count, with a floor of 300 ticks (15 s). For example, 12000 ticks
        // at 50 layers gives 240, which is raised to 300.
        return Math.max(300L, baseDelay / Math.max(1, stacks));
    }

    @Override
    public void clear(MinecraftServer server) {
        nextSoundAt = -1L;
    }
}
