package net.minecraft.nbt;

/** Stand-in for net.minecraft.nbt.CompoundTag (no game here): plain state only. */
public class CompoundTag {
}
