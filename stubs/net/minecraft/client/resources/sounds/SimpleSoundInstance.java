package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** Stand-in for net.minecraft.client.resources.sounds.SimpleSoundInstance: one sound event at a point. */
public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    private final SoundSource source;
    private final double x;
    private final double y;
    private final double z;

    /**
     * Unlike the game's, this constructor takes no volume, pitch or random source; only event,
     * source and position are kept.
     */
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, double x, double y, double z) {
        this.sound = sound;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Identifier getLocation() {
        return sound.location();
    }

    @Override
    public SoundSource getSource() {
        return source;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }

    @Override
    public String toString() {
        return sound + " (" + source + ") at " + x + ", " + y + ", " + z;
    }
}
