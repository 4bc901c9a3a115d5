package net.minecraft.network.protocol.common.custom;

/** Stand-in for net.minecraft.network.protocol.common.custom.CustomPacketPayload (no game here): plain state only. */
public interface CustomPacketPayload {
}
