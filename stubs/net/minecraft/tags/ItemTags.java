package net.minecraft.tags;

/** Stand-in for net.minecraft.tags.ItemTags (no game here): plain state only. */
public class ItemTags {
}
