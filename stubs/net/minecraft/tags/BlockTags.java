package net.minecraft.tags;

/** Stand-in for net.minecraft.tags.BlockTags (no game here): plain state only. */
public class BlockTags {
}
