package net.minecraft.client;

/** Stand-in for net.minecraft.client.KeyMapping (no game here): plain state only. */
public class KeyMapping {
}
