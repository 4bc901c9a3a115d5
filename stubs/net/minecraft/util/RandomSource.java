package net.minecraft.util;

/** Stand-in for net.minecraft.util.RandomSource (no game here): plain state only. */
public interface RandomSource {
}
