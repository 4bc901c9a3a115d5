package net.minecraft.sounds;

/** Stand-in for net.minecraft.sounds.SoundSource: the volume category a sound plays in. */
public enum SoundSource {
    /**
     * Vanilla also has MASTER, MUSIC, WEATHER, BLOCKS and others.
     */
    HOSTILE,
    NEUTRAL,
    PLAYERS,
    AMBIENT
}
