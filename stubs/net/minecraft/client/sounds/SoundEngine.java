package net.minecraft.client.sounds;

/** Stand-in for net.minecraft.client.sounds.SoundEngine (no game here): plain state only. */
public class SoundEngine {
}
