package net.minecraft.server;

/** Stand-in for net.minecraft.server.Bootstrap (no game here): plain state only. */
public final class Bootstrap {
}
