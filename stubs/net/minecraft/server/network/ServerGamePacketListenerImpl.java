package net.minecraft.server.network;

/** Stand-in for net.minecraft.server.network.ServerGamePacketListenerImpl (no game here): plain state only. */
public class ServerGamePacketListenerImpl {
}
