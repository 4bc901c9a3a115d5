package net.minecraft.world.level.levelgen;

/** Stand-in for Minecraft's Heightmap: only the kinds of height that this project asks a level for. */
public class Heightmap {
    public enum Types {
        MOTION_BLOCKING_NO_LEAVES
    }
}
