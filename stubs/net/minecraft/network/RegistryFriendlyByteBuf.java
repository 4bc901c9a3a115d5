package net.minecraft.network;

/** Stand-in for net.minecraft.network.RegistryFriendlyByteBuf (no game here): plain state only. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
