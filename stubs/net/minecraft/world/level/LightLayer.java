package net.minecraft.world.level;

/** Stand-in for net.minecraft.world.level.LightLayer (no game here): plain state only. */
public enum LightLayer {
    ;
}
