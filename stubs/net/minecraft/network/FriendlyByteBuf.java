package net.minecraft.network;

/** Stand-in for net.minecraft.network.FriendlyByteBuf (no game here): plain state only. */
public class FriendlyByteBuf {
}
