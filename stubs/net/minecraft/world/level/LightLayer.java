package net.minecraft.world.level;

/** Stand-in for net.minecraft.world.level.LightLayer: the kind of light a level is asked about. */
public enum LightLayer {
    /**
     * Minecraft also has SKY; here BLOCK is the only layer.
     */
    BLOCK
}
