package net.minecraft.sounds;

/** Stand-in for net.minecraft.sounds.SoundSource (no game here): plain state only. */
public enum SoundSource {
    ;
}
