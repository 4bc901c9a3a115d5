package net.minecraft.tags;

/** Stand-in for net.minecraft.tags.DamageTypeTags (no game here): plain state only. */
public class DamageTypeTags {
}
