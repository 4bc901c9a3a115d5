package net.minecraft.world.level.biome;

/** Stand-in for net.minecraft.world.level.biome.Biome (no game here): plain state only. */
public class Biome {
}
