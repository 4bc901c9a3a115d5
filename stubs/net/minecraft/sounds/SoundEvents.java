package net.minecraft.sounds;

/** Stand-in for net.minecraft.sounds.SoundEvents (no game here): plain state only. */
public class SoundEvents {
}
