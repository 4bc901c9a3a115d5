package net.minecraft.client;

/** Stand-in for net.minecraft.client.Minecraft (no game here): plain state only. */
public class Minecraft {
}
