package net.minecraft.tags;

/** Stand-in for net.minecraft.tags.TagKey (no game here): plain state only. */
public record TagKey<T>() {
}
