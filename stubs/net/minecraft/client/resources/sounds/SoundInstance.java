package net.minecraft.client.resources.sounds;

/** Stand-in for net.minecraft.client.resources.sounds.SoundInstance (no game here): plain state only. */
public interface SoundInstance {
}
