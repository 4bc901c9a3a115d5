package net.minecraft.network.codec;

/** Stand-in for net.minecraft.network.codec.StreamCodec (no game here): plain state only. */
public interface StreamCodec<B, V> {
}
