package net.minecraft.world;

/** Stand-in for net.minecraft.world.BossEvent (no game here): plain state only. */
public abstract class BossEvent {
}
