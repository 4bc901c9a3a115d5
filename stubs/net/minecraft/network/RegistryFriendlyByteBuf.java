package net.minecraft.network;

/** Stand-in for net.minecraft.network.RegistryFriendlyByteBuf: the buffer play payloads are written to. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
