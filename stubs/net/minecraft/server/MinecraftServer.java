package net.minecraft.server;

/** Stand-in for net.minecraft.server.MinecraftServer (no game here): plain state only. */
public class MinecraftServer {
}
