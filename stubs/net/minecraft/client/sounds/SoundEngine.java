package net.minecraft.client.sounds;

/** Stand-in for net.minecraft.client.sounds.SoundEngine: only the outcome of starting a sound (nothing is heard). */
public class SoundEngine {
    public enum PlayResult {
        STARTED,
        NOT_STARTED
    }
}
