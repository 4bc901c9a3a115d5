package net.minecraft.network.codec;

/** Stand-in for net.minecraft.network.codec.ByteBufCodecs (no game here): plain state only. */
public interface ByteBufCodecs {
}
