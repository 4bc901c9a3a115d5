package net.minecraft.client;

/** Stand-in for net.minecraft.client.DeltaTracker (no game here): plain state only. */
public interface DeltaTracker {
}
