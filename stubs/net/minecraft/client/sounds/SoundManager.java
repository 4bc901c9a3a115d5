package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Stand-in for net.minecraft.client.sounds.SoundManager: keeps, in order, every sound the client played. */
public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public SoundEngine.PlayResult play(SoundInstance sound) {
        played.add(sound);
        return SoundEngine.PlayResult.STARTED;
    }

    public List<SoundInstance> played() {
        return played;
    }
}
