package net.minecraft.sounds;

/** Stand-in for net.minecraft.sounds.SoundEvent (no game here): plain state only. */
public class SoundEvent {
}
