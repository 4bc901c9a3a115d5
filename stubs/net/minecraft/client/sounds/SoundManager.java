package net.minecraft.client.sounds;

/** Stand-in for net.minecraft.client.sounds.SoundManager (no game here): plain state only. */
public class SoundManager {
}
