package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

/**
 * Stand-in for net.minecraft.client.multiplayer.ClientLevel: the client's side of a level, with the registries the
 * server sent; the sounds it plays go to the client's SoundManager.
 */
public class ClientLevel extends Level {
    private final RegistryAccess registryAccess;

    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, true);
        this.registryAccess = registryAccess;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /**
     * Volume, pitch and distanceDelay are ignored here. The game applies them, and distanceDelay
     * delays distant sounds.
     */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
            boolean distanceDelay) {
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound, source, x, y, z));
    }
}
