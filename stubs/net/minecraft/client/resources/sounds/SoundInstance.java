package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

/** Stand-in for net.minecraft.client.resources.sounds.SoundInstance: a sound to play, its source and position. */
public interface SoundInstance {
    Identifier getLocation();

    SoundSource getSource();

    double getX();

    double getY();

    double getZ();
}
