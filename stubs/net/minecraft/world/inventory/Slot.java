package net.minecraft.world.inventory;

/** Stand-in for net.minecraft.world.inventory.Slot (no game here): plain state only. */
public class Slot {
}
